package spc.esb.model;

import spc.webos.model.ValueObject;

/**
 * <p/>
 * ReversalVO is a Value Object: 冲正/重发登记
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 */
public class ReversalVO implements ValueObject {
	public static final long serialVersionUID = 20120701L;
	/**
	 * 原报文流水号
	 */
	String orgMsgSn;
	/**
	 * 原报文代码
	 */
	String orgMsgCd;
	/**
	 * 原发送日期
	 */
	String orgSndDt;
	/**
	 * 原因: TIMEOUT, FAILED, BPLERR
	 */
	String reason;
	/**
	 * 动作: REVERSAL, RESEND
	 */
	String action;
	/**
	 * 状态: U未完成, S成功, F失败
	 */
	String status;
	/**
	 * 当前步骤
	 */
	Integer curStepNo;
	/**
	 * 最后结果返回码
	 */
	String lrRetCd;
	/**
	 * 最后结果描述
	 */
	String lrRetDesc;
	/**
	 * 登记时间戳
	 */
	String tmStamp;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_reversal";

	public String getTable() {
		return TABLE;
	}

	public void setOrgMsgSn(String orgMsgSn) {
		this.orgMsgSn = orgMsgSn;
	}

	public void setOrgMsgCd(String orgMsgCd) {
		this.orgMsgCd = orgMsgCd;
	}

	public void setOrgSndDt(String orgSndDt) {
		this.orgSndDt = orgSndDt;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCurStepNo(Integer curStepNo) {
		this.curStepNo = curStepNo;
	}

	public void setTmStamp(String tmStamp) {
		this.tmStamp = tmStamp;
	}
}
