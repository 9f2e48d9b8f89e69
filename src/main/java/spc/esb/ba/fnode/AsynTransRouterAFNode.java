/*
 * Routes an asynchronous transaction message to the request flow node or the reply flow node,
 * depending on whether it is a request message.
 */
package spc.esb.ba.fnode;

import spc.webos.data.IMessage;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.flownode.IFlowNode;

/**
 * 异步交易处理路由类
 */
public class AsynTransRouterAFNode extends AbstractFNode {
	/**
	 * 请求交易处理流程
	 */
	protected IFlowNode reqAFNode;

	/**
	 * 应答交易处理流程
	 */
	protected IFlowNode repAFNode;

	/**
	 * 业务处理流程
	 */
	@SuppressWarnings("unchecked")
    public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
	    if (log.isDebugEnabled()) {
	        log.debug("TransRouterAFNode deal start ..." + msg.getMsgCd() + " isRequest " + msg.isRequestMsg());
	    }
		// Unlike the exception router, neither node is checked for null, so both must be set
		// before a message of that direction arrives.
		if (msg.isRequestMsg()) {
			this.reqAFNode.execute(msg, cxt);
		} else {
			this.repAFNode.execute(msg, cxt);
		}

		return null;
	}

	/**
	 * 设置请求处理流程
	 */
	public void setReqAFNode(IFlowNode reqAFNode) {
		this.reqAFNode = reqAFNode;
	}

	/**
	 * 设置应答处理流程
	 */
	public void setRepAFNode(IFlowNode repAFNode) {
		this.repAFNode = repAFNode;
	}
}
