/*
 * Names the configuration keys for return-code mapping, embedded flows, journaling, reversal and
 * signing. Each constant's value equals its own name, and this class holds only the keys, never
 * their values.
 */
package spc.esb.constant;

/**
 * ESB配置项的键, 值在AppConfig的配置文件中
 */
public class ESBConfig {
	/** 是否翻译应答返回码(true/false) */
	public static final String MB_mappingRetCd = "MB_mappingRetCd";
	/** 是否在MB中执行内嵌BPL流程(true/false) */
	public static final String MB_embedBPL = "MB_embedBPL";
	/** 性能测试模式, 为true时不记日志 */
	public static final String JOURNAL_performance = "JOURNAL_performance";
	/** 告警日志内容的字符集 */
	public static final String JOURNAL_charset = "JOURNAL_charset";
	public static final String JOURNAL_maxStatusDescSize = "JOURNAL_maxStatusDescSize";
	public static final String JOURNAL_maxMsgSize = "JOURNAL_maxMsgSize";
	public static final String JOURNAL_maxOrigBytesSize = "JOURNAL_maxOrigBytesSize";
	/** 记日志失败后暂停的秒数 */
	public static final String JOURNAL_exSleepSeconds = "JOURNAL_exSleepSeconds";
	/** 冲正缺省次数 */
	public static final String RVSL_defaultTimes = "RVSL_defaultTimes";
	/** 调试模式下ESB自身的错误也冲正 */
	public static final String RVSL_debug = "RVSL_debug";
	/** 冲正/重发的最大时限(秒) */
	public static final String RVSL_intervalSeconds = "RVSL_intervalSeconds";
	/** 签名密钥库文件(PKCS12), 节点的sigBeanId为其中的别名 */
	public static final String SIG_keystore = "SIG_keystore";
	/**
	 * Key for the password of the SIG_keystore file; the two keys are read together.
	 */
	public static final String SIG_storepass = "SIG_storepass";
}
