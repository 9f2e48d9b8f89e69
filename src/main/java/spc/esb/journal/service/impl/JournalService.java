/*
 * Journals a message as two rows per call. The header row is built from the message's msg fields
 * plus serial numbers, return code and log point. The detail row holds the whole message
 * serialized by XMLConverter2 as UTF-8 text. fetchJournal reads a detail row back by serial number
 * and log point and deserializes it with the same converter, so writer and reader share converter
 * and charset. The shorter doJournal overloads supply a current yyyyMMddHHmmssSSS timestamp and
 * null broker and execution-group values.
 */
package spc.esb.journal.service.impl;

import java.nio.charset.StandardCharsets;
import java.util.List;

import spc.esb.journal.service.IJournalService;
import spc.esb.model.LogDetailVO;
import spc.esb.model.LogVO;
import spc.webos.data.IMessage;
import spc.webos.data.converter.IMessageConverter;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.service.Service;
import spc.webos.util.SystemUtil;

/**
 * 报文日志服务类: 每个日志点记一条报文日志(esb_log, 报文头、状态和日志点)和其报文内容(esb_logdetail)
 */
public class JournalService extends Service implements IJournalService {
	protected IMessageConverter converter = XMLConverter2.getInstance();

	protected static JournalService JOURNAL = new JournalService();

	public static JournalService getInstance() {
		return JOURNAL;
	}

	/**
	 * 以当前时间记日志
	 */
	public void doJournal(IMessage msg, String dir) throws Exception {
		doJournal(msg, dir, SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS"));
	}

	/**
	 * @param subdir 时间戳
	 */
	public void doJournal(IMessage msg, String dir, String subdir) throws Exception {
		doJournal(msg, dir, subdir, null, null);
	}

	/**
	 * @param dir 日志点
	 * @param logLevel 时间戳
	 * @param ip broker名
	 * @param serialno 执行组名
	 */
	public void doJournal(IMessage msg, String dir, String logLevel, String ip, String serialno) throws Exception {
		// logLevel becomes the timestamp of both rows, ip the broker and serialno the execution
		// group.
		LogVO logVO = new LogVO();
		// Copies matching header fields first, so the explicit setters below override whatever the
		// copy put in those fields.
		msg.getMsg().toObject(logVO);
		logVO.setMsgSn(msg.getMsgSn());
		// Requests are journaled with a null refMsgSn; only responses carry the original request's
		// serial number.
		logVO.setRefMsgSn(msg.isRequestMsg() ? null : msg.getRefMsgSn());
		logVO.setRetCd(msg.getStatus().getRetCd());
		logVO.setLogPoint(dir);
		logVO.setTmStamp(logLevel);
		logVO.setBroker(ip);
		logVO.setEg(serialno);
		persistence.insert(logVO);

		LogDetailVO detailVO = new LogDetailVO();
		detailVO.setMsgSn(logVO.getMsgSn());
		detailVO.setLogPoint(dir);
		// The detail row links to the header row only by serial number and log point, both set
		// here.
		detailVO.setContent(new String(converter.serialize(msg), StandardCharsets.UTF_8));
		detailVO.setTmStamp(logLevel);
		persistence.insert(detailVO);
		if (log.isDebugEnabled())
			log.debug(new StringBuilder("journal:").append(logVO.getMsgSn()).append(", logPoint:").append(dir).toString());
	}

	/**
	 * 按流水号和日志点取日志中的报文, 没有时返回null
	 */
	public IMessage fetchJournal(LogVO journalinf) throws Exception {
		LogDetailVO detailVO = new LogDetailVO();
		detailVO.setMsgSn(journalinf.getMsgSn());
		detailVO.setLogPoint(journalinf.getLogPoint());
		List list = (List) persistence.get(detailVO);
		// Nothing journaled for that serial number and log point yields null rather than an
		// exception.
		if (list.isEmpty()) return null;
		// When several detail rows match, only the first one returned is used.
		return converter.deserialize(((LogDetailVO) list.get(0)).getContent().getBytes(StandardCharsets.UTF_8));
	}
}
