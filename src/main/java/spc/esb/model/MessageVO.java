package spc.esb.model;

import spc.webos.model.ValueObject;

/**
 * <p/>
 * MessageVO is a Value Object: 报文定义
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 */
public class MessageVO implements ValueObject {
	public static final long serialVersionUID = 20120701L;
	/**
	 * 报文代码
	 */
	String msgCd;
	/**
	 * 发送方应用代码(FA报文为前置应用)
	 */
	String sndAppCd;
	/**
	 * 缺省接收方应用代码
	 */
	String rcvAppCd;
	/**
	 * 应答报文代码
	 */
	String repMsgCd;
	/**
	 * 报文属性串, 见MessageAttr
	 */
	String msgAttr;
	/**
	 * 核心报文转换器名, 空为按节点
	 */
	String converter;
	/**
	 * 接收方接口代码
	 */
	String iface;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_message";

	public String getTable() {
		return TABLE;
	}

	public String getMsgCd() {
		return msgCd;
	}

	public String getSndAppCd() {
		return sndAppCd;
	}

	public String getRcvAppCd() {
		return rcvAppCd;
	}

	public String getRepMsgCd() {
		return repMsgCd;
	}

	public String getMsgAttr() {
		return msgAttr;
	}

	public String getConverter() {
		return converter;
	}

	public String getIface() {
		return iface;
	}
}
