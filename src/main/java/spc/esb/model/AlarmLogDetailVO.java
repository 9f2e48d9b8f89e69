/*
 * Carries one alarm-log detail row for the table esb_alarmlogdetail, keyed by the original
 * request's serial number. The message and its original bytes appear twice: as strings in content
 * and orignalCnt, documented as filled only when within a length limit, and as ByteArrayBlob
 * values in esbXML and origBytes. Apart from getTable, the class exposes setters only.
 */
package spc.esb.model;

import spc.webos.jdbc.blob.ByteArrayBlob;
import spc.webos.model.ValueObject;

/**
 * <p/>
 * AlarmLogDetailVO is a Value Object: 告警日志内容
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 */
public class AlarmLogDetailVO implements ValueObject {
	public static final long serialVersionUID = 20120701L;
	/**
	 * 原请求流水号
	 */
	String msgSn;
	/**
	 * 报文(不超过长度限制时)
	 */
	String content;
	/**
	 * 原始报文(不超过长度限制时)
	 */
	String orignalCnt;
	/**
	 * 报文
	 */
	ByteArrayBlob esbXML;
	/**
	 * 原始报文
	 */
	ByteArrayBlob origBytes;
	/**
	 * 签名
	 */
	String signature;
	/**
	 * 时间戳
	 */
	String tmStamp;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_alarmlogdetail";

	public String getTable() {
		return TABLE;
	}

	public void setMsgSn(String msgSn) {
		this.msgSn = msgSn;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOrignalCnt(String orignalCnt) {
		this.orignalCnt = orignalCnt;
	}

	public void setEsbXML(ByteArrayBlob esbXML) {
		this.esbXML = esbXML;
	}

	public void setOrigBytes(ByteArrayBlob origBytes) {
		this.origBytes = origBytes;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTmStamp(String tmStamp) {
		this.tmStamp = tmStamp;
	}
}
