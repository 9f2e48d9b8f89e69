/*
 * Resends a notice by looking up the original message in persistence and queuing a fresh copy. The
 * request is optionally validated first. A trace number is then built from the original member,
 * app, send date and sequence fields, and the first matching stored XML is parsed into a new
 * message. That copy gets a new send date, time and sequence number plus the ESB sender codes, is
 * serialized with the configured converter, and is put into the request buffer.
 */
package spc.esb.common.fnode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spc.esb.constant.ESBMsgCode;
import spc.webos.buffer.IBuffer;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.data.Message;
import spc.webos.data.converter.IMessageConverter;
import spc.webos.data.converter.XMLConverter;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.data.validator.MessageErrors;
import spc.webos.exception.MsgErrException;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.queue.QueueMessage;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

/**
 * 重发通知流程结点
 */
@SuppressWarnings("unchecked")
public class RenoticeAFNode extends AbstractFNode {
	String selectRenoticeMsg = "esb.renoticeSel";
	IBuffer reqBuf;
	IMessageConverter messageConverter = XMLConverter2.getInstance();

	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		// 数据校验
		if (this.validator != null) {
			MessageErrors errors = new MessageErrors(msg);
			errors = this.validator.validate(msg, errors);
			if (log.isDebugEnabled())
				log.debug("content-check errors:" + errors.getErrorCount());
			if (errors.getErrorCount() > 0) {
				// Any validation error stops processing before the database is queried.
				throw new MsgErrException(errors);
			}
		}

		Message noticeMsg = null;

		List list = null;

		Message renoticeMsg = (Message) msg;
		Map paramMap = new HashMap();
		// The trace number layout is member+app-date-sequence, with absent fields as empty
		// strings; for example, member A, app B, date D and sequence S give "AB-D-S".
		paramMap.put("traceNo",
				StringX.null2emptystr(renoticeMsg.getInRequest("origMbrCd"))
						+ StringX.null2emptystr(renoticeMsg
								.getInRequest("origAppCd"))
						+ "-"
						+ StringX.null2emptystr(renoticeMsg
								.getInRequest("origSndDt"))
						+ "-"
						+ StringX.null2emptystr(renoticeMsg
								.getInRequest("origSeqNb")));

		try {

			// A query failure is only logged, which leaves list null so that nothing is resent.
			list = (List) this.persistence.execute(selectRenoticeMsg, paramMap);

		} catch (Exception e) {
			log.error("update reversal status error:" + StringX.printStackTrace(e));
		}

		// 按照原始报文重发交易
		if (list != null && list.size() > 0) {
			// Only the first row is used, even when several rows match.
			String xmlMsg = list.get(0).toString();
			if (log.isDebugEnabled()) {
				log.debug("original msg from db:\n"
						+ new String(xmlMsg.getBytes("UTF-8")));
			}
			byte[] xmlBuf = xmlMsg.getBytes("UTF-8");

			ICompositeNode xmlNode = XMLConverter.getInstance()
					.deserialize2composite(xmlBuf, 0, xmlBuf.length);
			noticeMsg = new Message(xmlNode);
			
		} else {
			log.warn("cannot find original msg in db, traceCd=" + paramMap.get("traceNo"));
		}

		if (noticeMsg != null) {

			// 生成重发交易信息
			String dt = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());

			String sn = String.valueOf(SystemUtil.getTimeSN(8)) + SystemUtil.random(7);

			// The 14-character timestamp is split into an 8-character date and a 6-character time.
			noticeMsg.getMsg().set("sndDt", dt.substring(0, 8));
			noticeMsg.getMsg().set("sndTm", dt.substring(8, 14));
			noticeMsg.getMsg().set("seqNb", sn);
			noticeMsg.getMsg().set("sndMbrCd", ESBMsgCode.NCC_NODECODE);
			noticeMsg.getMsg().set("sndAppCd", ESBMsgCode.APPCD_ESB);
			if (log.isDebugEnabled()) {
				log.debug("new msg:\n" + noticeMsg.toString());
			}
			QueueMessage qmsg = new QueueMessage(noticeMsg, messageConverter.serialize(noticeMsg));

			// reqBuf has no default and must be set through setReqBuf.
			this.reqBuf.put(qmsg);
		}

		// 消息被处理
		return null;
	}

	public void init() {
	}

	/**
	 * 修改消息处理器,默认为<code>XMLConverter2</code>
	 */
	public void setMessageConverter(IMessageConverter messageConverter) {
		this.messageConverter = messageConverter;
	}

	/**
	 * 重发缓冲
	 */
	public void setReqBuf(IBuffer reqBuf) {
		this.reqBuf = reqBuf;
	}

	public void setSelectRenoticeMsg(String selectRenoticeMsg) {
		this.selectRenoticeMsg = selectRenoticeMsg;
	}

}
