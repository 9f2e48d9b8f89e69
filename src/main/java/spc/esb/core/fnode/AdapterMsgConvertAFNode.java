package spc.esb.core.fnode;

import spc.esb.constant.ESBBPLVars;
import spc.webos.data.IMessage;
import spc.webos.data.converter.ICoreMessageConverter;
import spc.webos.flownode.IFlowContext;
import spc.webos.queue.QueueMessage;

/**
 * Adapter & ESB message convert FNode, just use {@link spc.esb.core.service.ICoreService#getCoreMsgConverter(spc.webos.data.IMessage, boolean, boolean)} to find 
 * the corresponding IMessageConverter.
 * </br><b>two instances of this Node may be used in a flow:</b>
 * <li/>for request message, FA will be invoked first, the second convert will be invoked before writing into destQueue,   
 * @see spc.esb.core.service.ICoreService#getCoreMsgConverter(spc.webos.data.IMessage, boolean, boolean)
 */
public class AdapterMsgConvertAFNode extends AbstractCoreFNode {
	protected boolean request = true;
	protected boolean fa = true;

	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		// The third argument is true for the second conversion in a leg.
		ICoreMessageConverter cmc = coreService.getCoreMsgConverter(msg, request, !fa);
		if (request) {
			if (fa) {
				// Marks the request-in journal stage, which AsynLogAFNode writes and then advances
				// to "1".
				msg.setBplVariable(ESBBPLVars.LOGPOINT, "0");
				msg.setBplVariable(ESBBPLVars.IS_REVERTIBLE_ERR, Boolean.FALSE);
				if (cmc != null) cmc.app2esb(msg, true);
			} else {
				if (cmc != null) cmc.esb2app(msg, true);
				// Serialized after conversion, so the queued bytes carry the app-format message.
				// This is skipped when isMbSig is set.
				if (!msg.getAttr().isMbSig()) msg.setInLocal("MQPUT_QMSG", new QueueMessage(msg, converter.serialize(msg)));
			}
		} else {
			if (fa) {
				if (msgMappingService != null) msgMappingService.mapping(msg);
				if (cmc != null) cmc.esb2app(msg, false);
				if (!msg.getAttr().isMbSig()) msg.setInLocal("MQPUT_QMSG", new QueueMessage(msg, converter.serialize(msg)));
				// Runs only on the first node of the response leg, after the response has been
				// queued.
				coreService.releaseFCRes(msg);
			} else {
				// Marks the response-in journal stage, which AsynLogAFNode writes and then
				// advances to "3".
				msg.setBplVariable(ESBBPLVars.LOGPOINT, "2");
				msg.setBplVariable(ESBBPLVars.IS_REVERTIBLE_ERR, Boolean.FALSE);
				if (cmc != null) cmc.app2esb(msg, false);
			}
		} 
		return null;
	}

	public void setRequest(boolean request) {
		this.request = request;
	}

	public void setFa(boolean fa) {
		this.fa = fa;
	}
}
