package spc.esb.model;

import spc.webos.model.ValueObject;

/**
 * <p/>
 * LogVO is a Value Object: 报文日志
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 */
public class LogVO implements ValueObject {
	public static final long serialVersionUID = 20120701L;
	/**
	 * 报文流水号
	 */
	String msgSn;
	/**
	 * 报文代码
	 */
	String msgCd;
	/**
	 * 发送方机构
	 */
	String sndMbrCd;
	/**
	 * 发送方应用
	 */
	String sndAppCd;
	/**
	 * 发送日期
	 */
	String sndDt;
	/**
	 * 发送时间
	 */
	String sndTm;
	/**
	 * 接收方机构
	 */
	String rcvMbrCd;
	/**
	 * 接收方应用
	 */
	String rcvAppCd;
	/**
	 * 接收方流水号
	 */
	String rcvAppSN;
	/**
	 * 原请求流水号
	 */
	String refMsgSn;
	/**
	 * 日志点: 0请求入 1请求出 2应答入 3应答出
	 */
	String logPoint;
	/**
	 * 返回码
	 */
	String retCd;
	/**
	 * broker名
	 */
	String broker;
	/**
	 * 执行组名
	 */
	String eg;
	/**
	 * 时间戳yyyyMMddHHmmssSSS
	 */
	String tmStamp;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_log";

	public String getTable() {
		return TABLE;
	}

	public String getMsgSn() {
		return msgSn;
	}

	public String getMsgCd() {
		return msgCd;
	}

	public String getSndDt() {
		return sndDt;
	}

	public String getSndTm() {
		return sndTm;
	}

	public String getLogPoint() {
		return logPoint;
	}

	public void setMsgSn(String msgSn) {
		this.msgSn = msgSn;
	}

	public void setRefMsgSn(String refMsgSn) {
		this.refMsgSn = refMsgSn;
	}

	public void setLogPoint(String logPoint) {
		this.logPoint = logPoint;
	}

	public void setRetCd(String retCd) {
		this.retCd = retCd;
	}

	public void setBroker(String broker) {
		this.broker = broker;
	}

	public void setEg(String eg) {
		this.eg = eg;
	}

	public void setTmStamp(String tmStamp) {
		this.tmStamp = tmStamp;
	}
}
