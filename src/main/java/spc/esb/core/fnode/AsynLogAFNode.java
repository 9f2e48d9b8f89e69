/*
 * Sends journal copies of a message to MQ at up to four points, request in and out and response in
 * and out, tagging each copy's feedback field with 0 to 3 to say which point it is. execute
 * decides from the message attribute and the LOGPOINT variable whether to log at all, and
 * getQMessage picks the bytes and advances LOGPOINT after an inbound copy so that the next call on
 * the same message logs the outbound form.
 */
package spc.esb.core.fnode;

import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import spc.esb.constant.ESBBPLVars;
import spc.webos.data.IMessage;
import spc.webos.flownode.IFlowContext;
import spc.webos.flownode.impl.MQPutAFNode;
import spc.webos.queue.QueueMessage;
import spc.webos.util.StringX;

/**	
 * AsynLogAFNode, this Node uses MQ to do journal
 */
public class AsynLogAFNode extends MQPutAFNode {
	/**
	 * When true, only the inbound copies are written; the out points fall through and return an
	 * empty message.
	 */
	protected boolean compensateMode = false;

	@Override
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		// The second character of the attribute string selects the journal level: '9' suppresses
		// all logging, and '2' suppresses log points "1" and "2". For example, with attribute
		// character '2' and LOGPOINT "1", nothing is put.
		char logAttr = msg.getAttr().toAttr().charAt(1);
		String logpoint = StringX.null2emptystr(msg.getBplVariable(ESBBPLVars.LOGPOINT));
		if (logAttr == '9' || (logAttr == '2' && (logpoint.equals("1") || logpoint.equals("2")))) return null; // no journal for these log attributes / log points
		super.execute(msg, cxt);
		return null;		
	}

	@Override
	public MQMessage getQMessage(IMessage msg, IFlowContext cxt) throws Exception {
		String logpoint = StringX.null2emptystr(msg.getBplVariable(ESBBPLVars.LOGPOINT));
		MQMessage mqmsg = new MQMessage();
		// This holds the original inbound bytes, and it is used only at log points "0" and "2".
		QueueMessage qmsg = (QueueMessage)msg.getInLocal("ML_REQ_QUEUEMSG");
		if (msg.getInLocal("BH") == null) {
			if (log.isDebugEnabled()) log.debug(new StringBuilder("SND_QNAME:").append(msg.getInLocal("SND_QNAME")).
					append(", ").append(msg.getInLocal("ML_BPL_VARIABLES")).toString());
			if (msg.isRequestMsg()) {
				// At point "0" the raw inbound buffer is logged with feedback 0, and LOGPOINT
				// moves to "1" so that a later call on this request logs the converted message
				// with feedback 1.
				if (logpoint.equals("0")) { // first point, request
					mqmsg.write(qmsg.buf);
					mqmsg.feedback = 0;
					msg.setBplVariable(ESBBPLVars.LOGPOINT, "1"); 
					log.debug("asyn log to req in...");
					return mqmsg;
				} else if (!compensateMode) { // save request in/out
					mqmsg.write(msg.write2bytes());
					mqmsg.feedback = 1;
					log.debug("asyn log to req out...");
					return mqmsg;					
				}
			} else { // response
				if (logpoint.equals("2")) { // first point, response
					mqmsg.write(qmsg.buf);
					mqmsg.feedback = 2;
					msg.setBplVariable(ESBBPLVars.LOGPOINT, "3"); 
					log.debug("asyn log to rep in...");
					return mqmsg;
				} else if (!compensateMode) { // save response in/out
					mqmsg.write(msg.write2bytes());
					mqmsg.feedback = 3; // end
					log.debug("asyn log to rep out...");
					return mqmsg;
				}
			}
		} else { // message with blob header
			// When a BH entry is present, the staged logic is skipped: the serialized message is
			// written with the default feedback, and LOGPOINT is left unchanged.
			mqmsg.write(msg.write2bytes());
			if (log.isDebugEnabled()) log.debug(new StringBuilder("blobheader:").append(msg.toString()).toString());
		}
		return mqmsg;		
	}

	public AsynLogAFNode() {
		// Setting the identity context lets the put carry identity fields from the message instead
		// of the queue manager's defaults.
		this.pmo.options = MQConstants.MQPMO_SET_IDENTITY_CONTEXT;
		this.logex = true;
	}

	public void setCompensateMode(boolean compensateMode) {
		this.compensateMode = compensateMode;
	}

}
