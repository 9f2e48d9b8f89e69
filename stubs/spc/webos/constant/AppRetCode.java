// Stand-in for the spc.webos framework: the framework's return codes.
package spc.webos.constant;

public class AppRetCode {
	/** 报文内容校验错误 */
	public static String MSG_ERRS() {
		return "100001";
	}

	/** 报文代码不存在 */
	public static String MSGCD_NOTFOUND() {
		return "100002";
	}

	/** 未授权的交易 */
	public static String FLOW_UNAUTH() {
		return "100003";
	}

	/** 缓存配置信息不存在 */
	public static String CACHEINFO_NOTFOUND() {
		return "100004";
	}

	/** 加密转换错误 */
	public static String ENCRYPT_TRANSLATE() {
		return "200001";
	}

	/** 签名错误 */
	public static String SIG_ENCODE() {
		return "200002";
	}

	/** 验签错误 */
	public static String SIG_DECODE() {
		return "200003";
	}

	/** 未知错误 */
	public static String UN_KNOWN() {
		return "999999";
	}
}
