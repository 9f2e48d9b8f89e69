package spc.esb.core.fnode;

import com.ibm.mq.MQMessage;

import spc.esb.constant.ESBBPLVars;
import spc.webos.data.IMessage;
import spc.webos.data.Message;
import spc.webos.flownode.IFlowContext;
import spc.webos.flownode.impl.MQPutAFNode;

/**
 * AlarmAFNode
 */
public class AlarmAFNode extends MQPutAFNode {	

	public AlarmAFNode() {
		// No retries, so a failed alarm put is not repeated.
		this.qname = "ESB.ALARM"; // write alarm message to this queue
		this.retryTimes = 0;
		this.logex = true;
	}

	public MQMessage getQMessage(IMessage msg, IFlowContext cxt) throws Exception {
		// The alarm carries only the original header, with no body.
		IMessage alarmmsg = new Message();
		alarmmsg.setHeader(msg.getHeader());
		MQMessage mqmsg = new MQMessage();
		mqmsg.write(converter.serialize(alarmmsg));
		return mqmsg;
	}

	@Override
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		// Alarms are sent only for failed messages. The put happens before the return code below
		// is replaced.
		if (msg.getStatus().isFail()) super.execute(msg, cxt);
		// For responses, the return code becomes the recorded send return code, where one was
		// stored.
		Object sndRetCd = msg.getInLocal(ESBBPLVars.ENV_VARIABLES_SNDRETCD);
		if (!msg.isRequestMsg() && sndRetCd != null) msg.getStatus().setRetCd(sndRetCd.toString());
		return null;
	}
}
