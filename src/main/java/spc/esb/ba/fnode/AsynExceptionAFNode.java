/*
 * Dispatches an asynchronous exception message to one of two configured flow nodes, chosen by
 * whether the message is a request or a reply.
 */
package spc.esb.ba.fnode;

import spc.webos.data.IMessage;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.flownode.IFlowNode;

/**
 * 异步异常消息处理类
 */
public class AsynExceptionAFNode extends AbstractFNode {

	/**
	 * 请求异常流程
	 */
	protected IFlowNode reqExAFNode;

	/**
	 * 应答异常流程
	 */
	protected IFlowNode repExAFNode;

	/**
	 * 业务处理流程
	 */
	@SuppressWarnings("unchecked")
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		// A missing handler is not an error: the message and its exception are only logged as a
		// warning, and the node still returns null.
		if (msg.isRequestMsg()) {
			if (this.reqExAFNode != null)
				this.reqExAFNode.execute(msg, cxt);
			else
				log.warn("reqExAFNode is null: " + msg.toXml(true), msg.getEx());
		} else {
			if (this.repExAFNode != null)
				this.repExAFNode.execute(msg, cxt);
			else
				log.warn("repExAFNode is null: " + msg.toXml(true), msg.getEx());
		}
		return null;
	}

	/**
	 * 设置请求处理流程
	 */
	public void setReqExAFNode(IFlowNode reqExAFNode) {
		this.reqExAFNode = reqExAFNode;
	}

	/**
	 * 设置应答处理流程
	 */
	public void setRepExAFNode(IFlowNode repExAFNode) {
		this.repExAFNode = repExAFNode;
	}
}
