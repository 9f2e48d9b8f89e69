package spc.esb.model;

import spc.webos.model.ValueObject;

/**
 * <p/>
 * ServiceVO is a Value Object: 服务配置
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 */
public class ServiceVO implements ValueObject {
	public static final long serialVersionUID = 20120701L;
	/**
	 * 报文代码
	 */
	String msgCd;
	/**
	 * 服务地址
	 */
	String location;
	/**
	 * 冲正次数
	 */
	Integer rvslTimes;
	/**
	 * 需冲正的返回码, 如$E001$E002$
	 */
	String rvslRule;
	/**
	 * 冲正报文代码(冲正模板名)
	 */
	String rvslMsgCd;
	/**
	 * 服务优先级
	 */
	String priority;
	/**
	 * 流控: 最大并发数, 空或0为不限
	 */
	Integer fcLimit;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_service";

	public String getTable() {
		return TABLE;
	}

	public String getMsgCd() {
		return msgCd;
	}

	public String getLocation() {
		return location;
	}

	public Integer getRvslTimes() {
		return rvslTimes;
	}

	public String getRvslRule() {
		return rvslRule;
	}

	public String getRvslMsgCd() {
		return rvslMsgCd;
	}

	public String getPriority() {
		return priority;
	}

	public Integer getFcLimit() {
		return fcLimit;
	}
}
