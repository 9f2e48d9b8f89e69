/*
 * Returns the bus's six-digit return codes from static methods: one success code, and 3000xx codes
 * for broadcast, timeout, unauthorized-service and flow-control outcomes.
 */
package spc.esb.constant;

/**
 * ESB返回码
 */
public class ESBRetCode {
	public static String SUCCESS() {
		return "000000";
	}

	/** 广播请求的应答不返回 */
	public static String MSG_BRD_NOTRETURN() {
		return "300001";
	}

	/** 交易超时 */
	public static String CMMN_BUF_TIMEOUT() {
		return "300002";
	}

	/** 未授权的服务 */
	public static String FLOW_UNAUTH() {
		return "300003";
	}

	/** 服务并发数超过流控限制 */
	public static String FLOW_CONTROL() {
		return "300004";
	}
}
