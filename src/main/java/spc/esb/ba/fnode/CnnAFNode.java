/*
 * Serializes the flow message, sends it as a request-reply exchange through a chosen endpoint, and
 * optionally copies the reply's transaction body back into the message. The Executable carrying
 * the request bytes, correlation id and timeout is reused from the message's local variables, or
 * is created and stored there, so that later nodes see the same exchange. The endpoint is resolved
 * first from the service definition for the message code, then from the receiving node's
 * application, and finally from the configured default.
 */
package spc.esb.ba.fnode;

import spc.esb.common.service.IESBInfoService;
import spc.esb.common.service.IMsgDefinitionService;
import spc.esb.common.service.impl.ESBInfoService;
import spc.esb.common.service.impl.ESBMsgDefService;
import spc.esb.model.NodeVO;
import spc.esb.model.ServiceVO;
import spc.webos.data.IMessage;
import spc.webos.data.MessageAttr;
import spc.webos.data.converter.IMessageConverter;
import spc.webos.endpoint.Endpoint;
import spc.webos.endpoint.EndpointFactory;
import spc.webos.endpoint.Executable;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.util.StringX;

/**
 * 
 * 根据流程中attribute转换交易设置参数,并选择Endpoint完成实时消息报文请求-应答
 * 
 */
public class CnnAFNode extends AbstractFNode {

	/**
	 * 1.根据流程传入属性转换交易参数 2.转变交易报文请求-响应交互
	 */
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {

		// Serialization must happen before the original bytes are cleared below, and the converter
		// has no default, so it must be set.
		byte[] request = this.converter.serialize(msg);

		Executable exe = this.getExecutable(msg, cxt, request);

		// 删除消息引用
		msg.setOriginalBytes(null);

		// 同步/异步请求
		this.getEndpoint(msg).execute(exe);

		// 将应答报文放到当前消息中
		if (this.rep2curmsg) {
			// The reply bytes are deserialized against the current message, and only the
			// transaction part is taken over.
			IMessage repmsg = this.converter.deserialize(exe
					.getResponse(), msg);
			msg.setTransaction(repmsg.getTransaction());
		}

		return null;
	}

	protected Endpoint getEndpoint(IMessage msg) throws Exception {

		// SERVICE
		ServiceVO serviceVO = this.msgDefService.getService(msg.getMsgCd());
		if (serviceVO != null && !StringX.nullity(serviceVO.getLocation())) {
			if (log.isDebugEnabled()) {
				log.debug("service location:" + serviceVO.getLocation());
			}
			Endpoint endpoint = EndpointFactory.getInstance()
					.getEndpoint(serviceVO.getLocation());
			// If the factory has no endpoint for this location, lookup falls through to the next
			// source.
			if (endpoint != null)
				return endpoint;
		}

		// APP.getLocation
		NodeVO nodeVO = this.esbInfoService.getNode(msg.getRcvNodeApp());
		if (nodeVO != null && !StringX.nullity(nodeVO.getLocation())) {
			if (log.isDebugEnabled()) {
				log.debug("app location:" + nodeVO.getLocation());
			}
			Endpoint endpoint = EndpointFactory.getInstance()
					.getEndpoint(nodeVO.getLocation());
			if (endpoint != null)
				return endpoint;
		}

		// default
		return this.endpoint;
	}

	// 创建返回exe
	@SuppressWarnings("unchecked")
	protected Executable getExecutable(IMessage msg, IFlowContext cxt,
			byte[] request) throws Exception {
		Executable exe = (Executable) msg
				.getInLocal("ML_EXECUTABLE");
		// The correlation id is set only when the Executable is first created; a reused one keeps
		// its existing id and request bytes.
		if (exe == null) {
			exe = new Executable();
			msg.setInLocal("ML_EXECUTABLE", exe);
			exe.correlationID = msg.getMQCorId().getBytes();
		}

		if (exe.request == null)
			exe.request = request;

		exe.reqmsg = msg;

		// A positive timeout that is already set is kept. Otherwise the timeout is the message's
		// timeout minus the margin, so a message timeout of 30 gives 28 with the default margin of
		// 2, and a negative result is clamped to zero.
		if (exe.timeout <= 0) {
			MessageAttr attr = msg.getAttr();
			if (attr != null)
				exe.timeout = attr.timeout() - this.timeoutDelaySecond;
			else
				exe.timeout = MessageAttr.DEFAULT_TIMEOUT
						- this.timeoutDelaySecond;
		}

		if (exe.timeout < 0)
			exe.timeout = 0;

		return exe;
	}

	/**
	 * Margin subtracted from the message timeout when the Executable has no positive timeout of
	 * its own.
	 */
	protected int timeoutDelaySecond = 2;

	// 是否请求应答报文放到当前消息中
	protected boolean rep2curmsg = true;

	protected IMsgDefinitionService msgDefService = ESBMsgDefService.getInstance();

	protected IESBInfoService esbInfoService = ESBInfoService.getInstance();

	protected Endpoint endpoint;

	protected IMessageConverter converter;

	public void setEndpoint(Endpoint endpoint) {
		this.endpoint = endpoint;
	}

	public void setConverter(IMessageConverter converter) {
		this.converter = converter;
	}

	/**
	 * 修改实际实时交易超时时间
	 */
	public void setTimeoutDelaySecond(int timeoutDelaySecond) {
		this.timeoutDelaySecond = timeoutDelaySecond;
	}

	/**
	 * 是否请求应答报文放到当前消息中
	 */
	public void setRep2curmsg(boolean rep2curmsg) {
		this.rep2curmsg = rep2curmsg;
	}

	public void setMsgDefService(IMsgDefinitionService msgDefService) {
		this.msgDefService = msgDefService;
	}

	public void setEsbInfoService(IESBInfoService esbInfoService) {
		this.esbInfoService = esbInfoService;
	}
}
