/*
 * Gives the bus's own application and node codes as public static fields, which are not final and
 * so can be reassigned at run time, and its two message codes from static methods.
 */
package spc.esb.constant;

/**
 * ESB自身的机构、应用和报文代码
 */
public class ESBMsgCode {
	/** ESB的应用代码 */
	public static String APPCD_ESB = "ESB";
	/** 本节点(ESB所在机构)的机构代码 */
	public static String SELF_NODECODE = "SPC";
	/** 重发通知的发送机构代码 */
	public static String NCC_NODECODE = "NCC";

	/** 请求错误应答(错误、超时) */
	public static String MSGCD_REQERR() {
		return "ESB00001";
	}

	/** 通用回执 */
	public static String MSGCD_COMM_RECEIPT() {
		return "ESB00002";
	}
}
