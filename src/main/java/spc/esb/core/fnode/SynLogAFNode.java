/*
 * Writes a journal entry for each message that passes, tagged with a LOGPOINT. The first pass of a
 * request is 0 and a later pass is 1. A non-request is 2 on its first pass and 3 once LOGPOINT is
 * set. The journal time is the put time of the queue message in ML_REQ_QUEUEMSG. With performance
 * set to true, nothing is logged.
 */
package spc.esb.core.fnode;

import java.text.SimpleDateFormat;

import spc.esb.journal.service.IJournalService;
import spc.webos.data.IMessage;
import spc.webos.flownode.IFlowContext;
import spc.webos.queue.QueueMessage;
import spc.webos.util.StringX;

public class SynLogAFNode extends AbstractCoreFNode{
	
	protected IJournalService journalService;
	boolean performance = false;
	
    @Override
    public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
    	
    	if(this.performance) return null;
    	if(log.isDebugEnabled()) 
    		log.debug(new StringBuilder("SND_QNAME:").append(msg.getInLocal("SND_QNAME")).append(", ").append(msg.getInLocal("ML_BPL_VARIABLES")).toString());

    	QueueMessage qmsg = (QueueMessage)msg.getInLocal("ML_REQ_QUEUEMSG");
    	if (msg.isRequestMsg()) {
    		// For example, a receipt from ReceiptPrepareAFNode already carries LOGPOINT "3", so it
    		// stays "3".
    		if(msg.getBplVariable("LOGPOINT") == null){
    			msg.setBplVariable("LOGPOINT", "0");
    		}else{
    			msg.setBplVariable("LOGPOINT", "1");
    		}
    	} else {
    		if(msg.getBplVariable("LOGPOINT") == null){
    			msg.setBplVariable("LOGPOINT", "2");
    		}else{
    			msg.setBplVariable("LOGPOINT", "3");
    		}
    	}

    	String logPoint = StringX.null2emptystr(msg.getBplVariable("LOGPOINT"));
    	// A new formatter is created for each call because SimpleDateFormat is not thread-safe.
    	this.journalService.doJournal(msg, logPoint,
    			new SimpleDateFormat("yyyyMMddHHmmssSSS").format(qmsg.putDateTime));
    	
        return null;
    }

	@Override
	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}
	public void setPerformance(boolean performance) {
		this.performance = performance;
	}
	
}
