/*
 * Holds the string keys that ESB flow nodes use to store and read per-message values, either as
 * BPL variables or as in-local entries on the message. The constants only name slots; the values
 * stored under them are set and read elsewhere, for example LOGPOINT is advanced by the logging
 * node and DESTINATION_Q is filled by the BPL handling node.
 */
package spc.esb.constant;

import spc.webos.constant.BPLVariables;

/**
 * ESB BPL context<br>
 */
public class ESBBPLVars extends BPLVariables {
	/**
	 * The ENV_VARIABLES_ keys use camelCase string values, while the framework keys further down
	 * use upper-case values, so lookups must use the exact value of the constant rather than its
	 * field name.
	 */
	public static final String ENV_VARIABLES_INMBTM = "inMBTm";

	public static final String ENV_VARIABLES_MSGATTR = "msgAttr";
	public static final String ENV_VARIABLES_REFMSGATTR = "refMsgAttr";
	public static final String ENV_VARIABLES_MSGVO = "msgVO";
	public static final String ENV_VARIABLES_REFMSGVO = "refMsgVO";
	public static final String ENV_VARIABLES_SNDNODE = "sndNode";
	public static final String ENV_VARIABLES_RCVNODE = "rcvNode";
	public static final String ENV_VARIABLES_DESTINATIONQ = "destinationQ";
	public static final String ENV_VARIABLES_CORID = "corId";
	public static final String ENV_VARIABLES_TIMEOUTMSGID = "timeoutMsgId";
	public static final String ENV_VARIABLES_UNSIG = "unsig";
	public static final String ENV_VARIABLES_SIG = "sig";
	public static final String ENV_VARIABLES_LOGPOINT = "logPoint";	
	public static final String ENV_VARIABLES_STATUS = "status";
	public static final String ENV_VARIABLES_ISREQMSG = "isReqMsg";
	public static final String ENV_VARIABLES_ISTESTMSG = "isTestMsg";
	public static final String ENV_VARIABLES_ERRPOINT = "errPoint";
	public static final String ENV_VARIABLES_ERRDESC = "errDesc";
	public static final String ENV_VARIABLES_MSGTIMEOUT = "msgTimeout";
	public static final String ENV_VARIABLES_PERSIST = "isPersist";
	public static final String ENV_VARIABLES_ISSYNCALL = "isSynCall";
	public static final String ENV_VARIABLES_REQMSGTIMEOUT = "reqMsgTimeout";
	public static final String ENV_VARIABLES_REPMSGTIMEOUT = "repMsgTimeout";
	public static final String ENV_VARIABLES_BRKQMNAME = "brkQMName";
	/**
	 * AlarmAFNode reads the value stored under this key from the message's in-local entries and,
	 * for a response, copies it into the status return code.
	 */
	public static final String ENV_VARIABLES_SNDRETCD = "sndRetCd";
	public static final String ENV_VARIABLES_SLICENO = "sliceNo";
	public static final String ENV_VARIABLES_ISSNDSIG = "isSndSig";
	public static final String ENV_VARIABLES_ISMBSIG = "isMbSig";
	public static final String ENV_VARIABLES_ISMBUNSIG = "isMbUnSig";
	public static final String ENV_VARIABLES_ISBODYSIG = "isBodySig";
	public static final String ENV_VARIABLES_MSGBYTES = "msgBytes";
	public static final String ENV_VARIABLES_ISTWOLOGPOINT = "isTwoLogPoint"; // 是否打印两个logPoint
	public static final String ENV_VARIABLES_PRIORITY = "priority"; // 服务优先级
	public static final String ENV_VARIABLES_BROKERANDEG = "bkeg"; // broker and execution group

	/*
	 * ESB framework等将使用的常量
	 */
	public static final String IS_REQ_MSG = "IS_REQ_MSG";
	/**
	 * Framework flags follow; each constant's value is usually its own field name.
	 */
	public static final String IS_INSYN_JOURNAL = "IS_INSYN_JOURNAL";
	public static final String IS_OUTSYN_JOURNAL = "IS_OUTSYN_JOURNAL";
	public static final String NEED_CVT = "NEED_CVT";
	public static final String NEED_SIG = "NEED_SIG";
	/**
	 * The field name NEED_PIN_ENCODE and its value NEED_ENCODE differ, as do NEED_PIN_DECODE and
	 * NEED_DECODE, so code matching raw strings must use the value.
	 */
	public static final String NEED_PIN_ENCODE = "NEED_ENCODE";
	public static final String NEED_UNSIG = "NEED_UNSIG";
	public static final String NEED_PIN_DECODE = "NEED_DECODE";
	public static final String IS_SYN = "IS_SYN";
	public static final String IS_BROADCAST = "IS_BROADCAST";
	public static final String NEED_RVSL = "NEED_RVSL";
	public static final String NEED_WATCH_TIMEOUT = "NEED_WATCH_TIMEOUT";
	public static final String EMBED_BPL = "EMBED_BPL";

	/**
	 * the Queue Names to send a message to JBPM
	 */
	public static final String JBPM_REQ_QNAME = "REQ.JBPM";
	/**
	 * The request and response queue names for JBPM are literal queue names rather than variable
	 * keys.
	 */
	public static final String JBPM_REP_QNAME = "REP.JBPM";
	public static final String SYN_REP2QM = "SYN_REP2QM"; // whether send syn msg back to Queue Manager directly
	public static final String SYN_REP_EXPIRE_SECONDS = "SYN_REP_EXPIRE_SECONDS";

	public static final String IS_SPECIAL_ROUTE = "IS_SPECIAL_ROUTE";
	/**
	 * AdapterMsgConvertAFNode sets this to Boolean.FALSE whenever it marks log point 0 or 2.
	 */
	public static final String IS_REVERTIBLE_ERR = "IS_REVERTIBLE_ERR";
	/**
	 * BPLHandleAFNode writes each delay task's queue name here, so when several tasks run, the
	 * last one's queue is what stays.
	 */
	public static final String DESTINATION_Q = "DESTINATION_Q";
	/**
	 * It holds "0" to "3" as a string: "0" on request entry and "2" on response entry;
	 * AsynLogAFNode advances 0 to 1 and 2 to 3 after writing the inbound copy.
	 */
	public static final String LOGPOINT = "LOGPOINT";
	public static final String HAS_FA = "HAS_FA";
	public static final String HAS_BA = "HAS_BA";
	public static final String IS_BPL_ERR_RVSL = "IS_BPL_ERR_RVSL";
	public static final String IS_ESB_RETURN_RECEIPT = "IS_ESB_RETURN_RECEIPT";	
}
