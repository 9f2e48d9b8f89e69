/*
 * Holds one step of a reversal or resend record for the table esb_reversalsub. A step is tied to
 * the record through the original message serial number and its step number. It keeps that step's
 * own original message (code, send date and time, receiver serial number and content), the number
 * of times it may still be sent, the last attempt's serial number, return code, description and
 * time, and a U, S or F status. Only some fields have getters or setters.
 */
package spc.esb.model;

import spc.webos.model.ValueObject;

/**
 * <p/>
 * ReversalSubVO is a Value Object: 冲正/重发步骤
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 */
public class ReversalSubVO implements ValueObject {
	public static final long serialVersionUID = 20120701L;
	/**
	 * 原报文流水号
	 */
	String orgMsgSn;
	/**
	 * 步骤号
	 */
	Integer stepNo;
	/**
	 * 步骤原报文流水号
	 */
	String orgSubMsgSn;
	/**
	 * 步骤原报文代码
	 */
	String orgSubMsgCd;
	/**
	 * 步骤原发送日期
	 */
	String orgSubSndDt;
	/**
	 * 步骤原发送时间
	 */
	String orgSubSndTm;
	/**
	 * 步骤原接收方流水号
	 */
	String orgSubRcvAppSn;
	/**
	 * 步骤原报文
	 */
	String orgSubContent;
	/**
	 * 可发送次数
	 */
	Integer times;
	/**
	 * 最后发送的报文流水号
	 */
	String lrMsgSn;
	/**
	 * 最后结果返回码(doing为处理中)
	 */
	String lrRetCd;
	/**
	 * 最后结果描述
	 */
	String lrRetDesc;
	/**
	 * 最后发送时间HHmmssSSS
	 */
	String lrTm;
	/**
	 * 状态: U, S, F
	 */
	String status;
	/**
	 * 登记时间戳
	 */
	String tmStamp;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_reversalsub";

	public String getTable() {
		return TABLE;
	}

	public String getOrgMsgSn() {
		return orgMsgSn;
	}

	public String getOrgSubMsgSn() {
		return orgSubMsgSn;
	}

	public String getOrgSubMsgCd() {
		return orgSubMsgCd;
	}

	public String getOrgSubRcvAppSn() {
		return orgSubRcvAppSn;
	}

	/**
	 * Original step message stored as text, available for building the resend or reversal of that
	 * step.
	 */
	public String getOrgSubContent() {
		return orgSubContent;
	}

	public void setOrgMsgSn(String orgMsgSn) {
		this.orgMsgSn = orgMsgSn;
	}

	public void setStepNo(Integer stepNo) {
		this.stepNo = stepNo;
	}

	public void setOrgSubMsgSn(String orgSubMsgSn) {
		this.orgSubMsgSn = orgSubMsgSn;
	}

	public void setOrgSubMsgCd(String orgSubMsgCd) {
		this.orgSubMsgCd = orgSubMsgCd;
	}

	public void setOrgSubSndDt(String orgSubSndDt) {
		this.orgSubSndDt = orgSubSndDt;
	}

	public void setOrgSubSndTm(String orgSubSndTm) {
		this.orgSubSndTm = orgSubSndTm;
	}

	public void setOrgSubRcvAppSn(String orgSubRcvAppSn) {
		this.orgSubRcvAppSn = orgSubRcvAppSn;
	}

	public void setOrgSubContent(String orgSubContent) {
		this.orgSubContent = orgSubContent;
	}

	/**
	 * Integer, so the count may be null as well as zero.
	 */
	public void setTimes(Integer times) {
		this.times = times;
	}

	/**
	 * The field is documented to hold "doing" while an attempt is still in progress.
	 */
	public void setLrRetCd(String lrRetCd) {
		this.lrRetCd = lrRetCd;
	}

	/**
	 * Time of day only (HHmmssSSS), so attempts can be ordered by it only within the same day.
	 */
	public void setLrTm(String lrTm) {
		this.lrTm = lrTm;
	}

	public void setTmStamp(String tmStamp) {
		this.tmStamp = tmStamp;
	}
}
