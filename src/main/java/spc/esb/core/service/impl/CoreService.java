/*
 * Implements the core flow steps as a shared instance backed by the message-definition and
 * ESB-info services. The converter comes from the message definition first and from the node being
 * converted second. Header validation checks required fields, body validation delegates to
 * SchemaValidator, and both collect every error before throwing MsgErrException. Flow control
 * keeps, per message code, a map of in-flight serial numbers to deadlines: applyFCRes adds a
 * request, and releaseFCRes removes it when a response names it in refMsgSn. Translation walks the
 * schema tree alongside the body and maps coded values from the sending node to the receiving one.
 */
package spc.esb.core.service.impl;

import java.util.HashMap;
import java.util.Map;

import spc.esb.common.service.IESBInfoService;
import spc.esb.common.service.IMsgDefinitionService;
import spc.esb.common.service.impl.ESBInfoService;
import spc.esb.common.service.impl.ESBMsgDefService;
import spc.esb.constant.ESBRetCode;
import spc.esb.converter.AbstractCoreMessageConverter;
import spc.esb.core.service.ICoreService;
import spc.esb.model.MessageVO;
import spc.esb.model.NodeVO;
import spc.esb.model.ServiceVO;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.data.converter.ICoreMessageConverter;
import spc.webos.data.validator.MessageErrors;
import spc.webos.data.validator.SchemaValidator;
import spc.webos.exception.AppException;
import spc.webos.exception.MsgErrException;
import spc.webos.model.MsgSchemaVO;
import spc.webos.service.Service;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;
import spc.webos.util.tree.TreeNode;

/**
 * 核心流程服务类
 */
public class CoreService extends Service implements ICoreService {
	protected IMsgDefinitionService msgDefService = ESBMsgDefService.getInstance();
	protected IESBInfoService esbInfoService = ESBInfoService.getInstance();
	/** 流控: 每个服务在途的请求, 流水号到其超时时刻 */
	protected Map fcRes = new HashMap();
	/** 服务缺省优先级 */
	protected String defPriority = "5";

	/**
	 * Shared instance; the flow-control state lives in its fcRes, so apply and release must go
	 * through the same instance.
	 */
	protected static CoreService CORE = new CoreService();

	public static CoreService getInstance() {
		return CORE;
	}

	/**
	 * 报文定义指定的转换器优先, 否则为所转换应用节点的转换器: 转入ESB时为发送方, 转出时为接收方(应答为原请求方)
	 */
	public ICoreMessageConverter getCoreMsgConverter(IMessage msg, boolean request, boolean second) throws Exception {
		MessageVO msgVO = msgDefService.getMessage(msg.getMsgCd());
		String name = msgVO == null ? null : msgVO.getConverter();
		if (StringX.nullity(name)) {
			// Four cases: request first pass → sender, request second pass → receiver, response
			// first pass → original requester (refSndNodeApp), response second pass → sender.
			String nodeApp = request != second ? msg.getSndNodeApp() : request ? msg.getRcvNodeApp() : msg.getRefSndNodeApp();
			NodeVO nodeVO = esbInfoService.getNode(nodeApp);
			name = nodeVO == null ? null : nodeVO.getConverter();
		}
		// Null when neither the message definition nor the node names a converter.
		return StringX.nullity(name) ? null : (ICoreMessageConverter) AbstractCoreMessageConverter.CORE_MC.get(name);
	}

	/**
	 * 报文头须有报文代码、发送方应用、发送日期和流水号, 应答还须有原发送方应用、日期和流水号
	 */
	public void validateHdr(IMessage msg) throws Exception {
		MessageErrors errors = new MessageErrors(msg);
		// Responses need the three ref fields on top of the four that requests need, so a response
		// missing only refSeqNb still fails.
		String[] required = msg.isRequestMsg() ? new String[] { "msgCd", "sndAppCd", "sndDt", "seqNb" }
				: new String[] { "msgCd", "sndAppCd", "sndDt", "seqNb", "refSndAppCd", "refSndDt", "refSeqNb" };
		// null2emptystr makes an absent field count as empty, so it is reported as "required"
		// under the key msg.<field>.
		for (int i = 0; i < required.length; i++)
			if (StringX.nullity(StringX.null2emptystr(msg.getMsg().get(required[i])))) errors.add("msg." + required[i], "required");
		// All missing fields are gathered first, so one exception lists every one of them.
		if (errors.getErrorCount() > 0) throw new MsgErrException(errors);
	}

	/**
	 * 按报文结构校验报文体
	 */
	public void validateBody(IMessage msg) throws Exception {
		MessageErrors errors = new SchemaValidator(msgDefService).validate(msg, new MessageErrors(msg));
		if (errors.getErrorCount() > 0) throw new MsgErrException(errors);
	}

	/**
	 * 没有接收方流水号时分配: 日期+10位序号
	 */
	public void genRcvAppSN(IMessage msg) throws Exception {
		// Runs only when the field is empty, so a serial number set upstream is kept; otherwise
		// the value is an 8-digit date followed by genSN(10).
		if (StringX.nullity(msg.getRcvAppSN()))
			msg.setRcvAppSN(SystemUtil.getInstance().getCurrentDate("yyyyMMdd") + SystemUtil.getInstance().genSN(10));
	}

	public Object priority(IMessage msg) throws Exception {
		ServiceVO serviceVO = msgDefService.getService(msg.getMsgCd());
		// Falls back to "5" when the message code has no service entry or the entry's priority is
		// blank.
		return serviceVO == null || StringX.nullity(serviceVO.getPriority()) ? defPriority : serviceVO.getPriority();
	}

	/**
	 * 占用服务的一个并发数: 在途请求(流水号及其超时时刻)超过服务的流控限制时拒绝; 已超时的请求不再占用
	 */
	public synchronized void applyFCRes(IMessage msg) throws Exception {
		ServiceVO serviceVO = msgDefService.getService(msg.getMsgCd());
		// No service entry, or a limit that is null, zero or negative, means the request is not
		// tracked at all and is never refused.
		if (serviceVO == null || serviceVO.getFcLimit() == null || serviceVO.getFcLimit() <= 0) return;
		Map inflight = (Map) fcRes.get(msg.getMsgCd());
		// The per-code map is created on the first request for that code.
		if (inflight == null) fcRes.put(msg.getMsgCd(), inflight = new HashMap());
		long now = System.currentTimeMillis();
		// Drops entries whose deadline has passed, so a request that never got a response stops
		// holding a slot once it times out.
		inflight.values().removeIf(deadline -> (Long) deadline < now);
		// With a limit of 2 and two live entries, the third request throws FLOW_CONTROL carrying
		// the message code and "2".
		if (inflight.size() >= serviceVO.getFcLimit())
			throw new AppException(ESBRetCode.FLOW_CONTROL(), new String[] { msg.getMsgCd(), String.valueOf(serviceVO.getFcLimit()) });
		// Deadline is now plus the message timeout in milliseconds, for example a 30 s timeout
		// gives now + 30000; 1000L keeps the product in long arithmetic. A repeated msgSn
		// overwrites its entry instead of taking a second slot.
		inflight.put(msg.getMsgSn(), now + msg.getAttr().timeout() * 1000L);
	}

	/**
	 * 应答返回时释放原请求占用的并发数
	 */
	public synchronized void releaseFCRes(IMessage msg) throws Exception {
		// Scans every code's map because the response's own message code differs from the
		// request's; a refMsgSn that is not tracked changes nothing.
		for (Object inflight : fcRes.values())
			((Map) inflight).remove(msg.getRefMsgSn());
	}

	/**
	 * 按报文结构中字段的值映射代码(fvcode), 把报文体的值从发送方翻译为接收方(应答为原请求方)的值
	 */
	public void translator(IMessage msg) throws Exception {
		TreeNode schema = msgDefService.getMsgSchema(msg.getMsgCd());
		// Without a schema for the message code, the body is left as it is.
		if (schema == null) return;
		// A request is mapped from sender to receiver; a response is mapped from its sender back
		// to the original requester.
		final String from = msg.getSndNodeApp(), to = msg.isRequestMsg() ? msg.getRcvNodeApp() : msg.getRefSndNodeApp();
		ICompositeNode body = msg.isRequestMsg() ? msg.getRequest() : msg.getResponse();
		translate(body, schema, from, to);
	}

	protected void translate(ICompositeNode cnode, TreeNode schema, String from, String to) {
		for (Object child : schema.getChildren()) {
			TreeNode tn = (TreeNode) child;
			MsgSchemaVO vo = (MsgSchemaVO) tn.getTreeNodeValue();
			// Fields are looked up in the body by their esbName in the schema.
			Object value = cnode.get(vo.getEsbName());
			// Nested composites recurse with the matching schema child. A non-null leaf whose
			// schema names an fvcode is replaced by the mapped value of its toString. Every other
			// field keeps its value.
			if (value instanceof ICompositeNode) translate((ICompositeNode) value, tn, from, to);
			else if (value != null && !StringX.nullity(vo.getFvcode()))
				cnode.set(vo.getEsbName(), esbInfoService.getFvMapping(vo.getFvcode(), from, to, value.toString()));
		}
	}
}
