package spc.esb.model;

import spc.webos.model.ValueObject;

/**
 * <p/>
 * LogDetailVO is a Value Object: 报文日志内容
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 */
public class LogDetailVO implements ValueObject {
	public static final long serialVersionUID = 20120701L;
	/**
	 * 报文流水号
	 */
	String msgSn;
	/**
	 * 日志点
	 */
	String logPoint;
	/**
	 * 报文
	 */
	String content;
	/**
	 * 时间戳
	 */
	String tmStamp;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_logdetail";

	public String getTable() {
		return TABLE;
	}

	public String getContent() {
		return content;
	}

	public void setMsgSn(String msgSn) {
		this.msgSn = msgSn;
	}

	public void setLogPoint(String logPoint) {
		this.logPoint = logPoint;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTmStamp(String tmStamp) {
		this.tmStamp = tmStamp;
	}
}
