/*
 * Writes an alarm log row and an alarm detail row for the current message unless journal
 * performance mode is on. The values come from the message body, its status and the QueueMessage
 * stored under ML_REQ_QUEUEMSG, whose putAppName supplies the broker and eg. Both rows share one
 * millisecond timestamp and the message's ref serial number. A failed insert is logged and not
 * rethrown, so the second insert still runs, and execute returns null.
 */
package spc.esb.journal.fnode;

import spc.esb.constant.ESBConfig;
import spc.esb.model.AlarmLogDetailVO;
import spc.esb.model.AlarmLogVO;
import spc.webos.config.AppConfig;
import spc.webos.data.IMessage;
import spc.webos.data.Status;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.jdbc.blob.ByteArrayBlob;
import spc.webos.queue.QueueMessage;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

/**
 * 告警日志处理，根据当前报文状态产生日志。
 * 
 */
public class AlarmLogAFNode extends AbstractFNode {
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		
		boolean performance = (Boolean)AppConfig.getInstance().getProperty(ESBConfig.JOURNAL_performance, false);
		if (performance) {
			log.debug("performance testing...");
			return null;
		}
		
		String charset = AppConfig.getInstance().getProperty(ESBConfig.JOURNAL_charset, "UTF-8").toString();
		int descLen = (Integer)AppConfig.getInstance().getProperty(ESBConfig.JOURNAL_maxStatusDescSize, 900);
	    // 获取消息的QueueMessage

		QueueMessage qmsg = (QueueMessage) msg.getInLocal("ML_REQ_QUEUEMSG");

		// 获取putAppName, putAppName用‘|'来分开，前为broker名,后为eg名
		String bkeg = StringX.trim(qmsg.putAppName);
		int idx = bkeg.indexOf('|');
        String broker = null;
        String eg = null;
        // idx > 0 needs a non-empty broker part, so "brk|eg1" gives broker "brk" and eg "eg1"; a
        // value with no '|' or a leading '|' leaves both null.
        if (idx > 0){
            broker = bkeg.substring(0, idx);
            eg = bkeg.substring(idx+1);
        } else {
            if (log.isDebugEnabled())
                log.debug(new StringBuilder("putAppName for bkeg: ").append(bkeg) .toString());
        }
        
		String tm = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS");
		
		// 设定告警日志的参数
		AlarmLogVO alarmLogVO = new AlarmLogVO();
		// The status is copied after the body, so where both set the same property the status
		// value is the one kept.
		msg.getMsg().toObject(alarmLogVO);
		
		Status status = msg.getStatus();
		if (status != null)
			status.toCNode().toObject(alarmLogVO);
		
		alarmLogVO.setTmStamp(tm);
		alarmLogVO.setMsgSn(msg.getRefMsgSn());
		alarmLogVO.setBroker(broker);
        alarmLogVO.setEg(eg);
        
        // A status description is cut to descLen characters (900 by default), and a null status
        // gives a null description.
        String desc = status == null ? null : (status.getDesc() != null && status.getDesc().length() > descLen) ?
        				status.getDesc().substring(0, descLen) : status.getDesc();
        alarmLogVO.setRetDesc(desc);
		// 产生告警日志记录
		try {
			persistence.insert(alarmLogVO);
		} catch (Exception e) {
			log.error(new StringBuilder("journal error,alarmLogVO: ").append(alarmLogVO.toString()).toString(), e);
		}

		// 设定告警日志明细的参数
		int maxMsgSize = (Integer)AppConfig.getInstance().getProperty(ESBConfig.JOURNAL_maxMsgSize, 9144);
		int maxOrigBytesSize = (Integer)AppConfig.getInstance().getProperty(ESBConfig.JOURNAL_maxOrigBytesSize, 3000);
		String origStr = msg.getOriginalBytesPlainStr();
		
		AlarmLogDetailVO detailVO = new AlarmLogDetailVO();
		detailVO.setMsgSn(msg.getRefMsgSn());
		
		// The text copies are stored only below their size limits (9144 bytes and 3000 characters
		// by default), while the blobs below always hold the full content.
		if (qmsg.buf.length <maxMsgSize)
			detailVO.setContent(new String(qmsg.buf, charset));
		if (origStr.length() <maxOrigBytesSize)
			detailVO.setOrignalCnt(origStr);
		detailVO.setEsbXML(new ByteArrayBlob(qmsg.buf));
		// getBytes here uses the platform default charset, not the configured journal charset.
		detailVO.setOrigBytes(new ByteArrayBlob(origStr.getBytes()));
		detailVO.setSignature(msg.getSignature());
		detailVO.setTmStamp(tm);

		// 产生告警日志明细记录
		try {
			persistence.insert(detailVO);
		} catch (Exception e) {
			log.error(new StringBuilder("journal error,alarmLogDetailVO: ").toString(), e);
		}
		
		return null;
	
	}
}
