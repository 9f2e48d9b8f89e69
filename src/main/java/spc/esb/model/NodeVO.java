package spc.esb.model;

import spc.webos.model.ValueObject;

/**
 * <p/>
 * NodeVO is a Value Object: 节点(机构+应用)
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 */
public class NodeVO implements ValueObject {
	public static final long serialVersionUID = 20120701L;
	/**
	 * 机构代码
	 */
	String mbrCd;
	/**
	 * 应用代码
	 */
	String appCd;
	/**
	 * 服务地址, 如http://...
	 */
	String location;
	/**
	 * 签名密钥别名
	 */
	String sigBeanId;
	/**
	 * 节点属性串, 见NodeAttr
	 */
	String appAttr;
	/**
	 * 远程IP
	 */
	String ip;
	/**
	 * 本地端口
	 */
	Integer port;
	/**
	 * 核心报文转换器名
	 */
	String converter;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_node";

	public String getTable() {
		return TABLE;
	}

	public String getMbrCd() {
		return mbrCd;
	}

	public String getAppCd() {
		return appCd;
	}

	public String getLocation() {
		return location;
	}

	public String getSigBeanId() {
		return sigBeanId;
	}

	public String getAppAttr() {
		return appAttr;
	}

	public String getIp() {
		return ip;
	}

	public Integer getPort() {
		return port;
	}

	public String getConverter() {
		return converter;
	}
}
