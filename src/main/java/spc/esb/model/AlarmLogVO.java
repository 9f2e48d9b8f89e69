package spc.esb.model;

import spc.webos.model.ValueObject;

/**
 * <p/>
 * AlarmLogVO is a Value Object: 告警日志
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 */
public class AlarmLogVO implements ValueObject {
	public static final long serialVersionUID = 20120701L;
	/**
	 * 原请求流水号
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
	 * 接收方机构
	 */
	String rcvMbrCd;
	/**
	 * 接收方应用
	 */
	String rcvAppCd;
	/**
	 * 发送日期
	 */
	String sndDt;
	/**
	 * 发送时间
	 */
	String sndTm;
	/**
	 * 发送方流水号
	 */
	String seqNb;
	/**
	 * 原请求报文代码
	 */
	String refMsgCd;
	/**
	 * 返回码
	 */
	String retCd;
	/**
	 * 出错机构
	 */
	String mbrCd;
	/**
	 * 出错应用
	 */
	String appCd;
	/**
	 * 出错IP
	 */
	String ip;
	/**
	 * 错误描述
	 */
	String retDesc;
	/**
	 * broker名
	 */
	String broker;
	/**
	 * 执行组名
	 */
	String eg;
	/**
	 * 时间戳
	 */
	String tmStamp;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_alarmlog";

	public String getTable() {
		return TABLE;
	}

	public void setMsgSn(String msgSn) {
		this.msgSn = msgSn;
	}

	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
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
