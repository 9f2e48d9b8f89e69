/*
 * Passes each journal message to journalService.doJournal with a log point, timestamp, broker and
 * eg taken from the QueueMessage stored under ML_REQ_QUEUEMSG, and does nothing in performance
 * mode. Before journaling it sets the message attributes from msgDefService and, at log point 0,
 * fills in a missing receiver app code from the message definition. Both services must be injected
 * before execute runs.
 */
package spc.esb.journal.fnode;

import java.text.SimpleDateFormat;

import spc.esb.common.service.IMsgDefinitionService;
import spc.esb.constant.ESBConfig;
import spc.esb.journal.service.IJournalService;
import spc.esb.model.MessageVO;
import spc.webos.config.AppConfig;
import spc.webos.data.IMessage;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.queue.QueueMessage;
import spc.webos.util.StringX;

public class JournalAFNode extends AbstractFNode{
	
	protected IMsgDefinitionService msgDefService;
	protected IJournalService journalService;
	
	public Object execute(IMessage msg, IFlowContext context) throws Exception {
		boolean performance = (Boolean)AppConfig.getInstance().getProperty(ESBConfig.JOURNAL_performance, false);
		if (performance) {
			log.debug("performance testing...");
			return null;
		}
		
		String msgCd = msg.getMsgCd();
		msg.setAttr(msgDefService.getMsgAttr(msgCd));// 设定报文属性
	
		// 获取消息的QueueMessage
		QueueMessage qmsg = (QueueMessage) msg.getInLocal("ML_REQ_QUEUEMSG");
	
		// The MQ feedback field carries the log point; for example feedback 0 becomes "0".
		String logPoint = StringX.trim(String.valueOf(qmsg.feedback));
       // PutAppName用‘|’来分开，broker名在前，EG名在后
        String bkeg = StringX.trim(qmsg.putAppName);
        int idx = bkeg.indexOf('|');
        String broker = null;
        String eg = null;
        if (idx > 0){
            broker = bkeg.substring(0, idx);
            eg = bkeg.substring(idx+1);
        } else {
            if (log.isDebugEnabled())
                log.debug(new StringBuilder("putAppName for bkeg:").append(bkeg).toString());
        }
        
		// logPoint为0时补充接收方应用编号
		if ("0".equalsIgnoreCase(logPoint)) {
			MessageVO msgVO = msgDefService.getMessage(msgCd);
			// An existing receiver app code is kept; it is filled in only when it is empty and a
			// definition exists for msgCd.
			if (StringX.nullity(msg.getRcvApp()) && msgVO != null)
				msg.setRcvAppCd(msgVO.getRcvAppCd()); // 设定接收方应用编号
		}
	
		String tmstamp = StringX.trim(qmsg.applicationIdData);
		// applicationIdData is trusted as the timestamp only when it has exactly 17 digits,
		// matching yyyyMMddHHmmssSSS; anything else falls back to the queue put time in that same
		// format.
		if (tmstamp.length()!=17 || !StringX.isAllSpecificChar(tmstamp, '0', '9'))
			tmstamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(qmsg.putDateTime);
		
		journalService.doJournal(msg, logPoint, tmstamp, broker, eg);
		
		return null;
	}

	public IMsgDefinitionService getMsgDefService() {
		return msgDefService;
	}

	public void setMsgDefService(IMsgDefinitionService msgDefService) {
		this.msgDefService = msgDefService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}
	
}
