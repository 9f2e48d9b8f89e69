// Stand-in for the spc.webos framework: the attribute string of a message definition, one
// character a flag.
package spc.webos.data;

/**
 * 报文属性串, 每位一个标志('1'为是), 各位含义:
 * <pre>
 *  0 异步调用            1 日志方式: 0全部日志点, 2只记请求入和应答出, 9不记日志
 *  2 入(请求入、应答入)同步日志      3 出(请求出、应答出)同步日志
 *  4 MB签名/验签         5 发送方签名(MB验签)
 *  6 错误应答签名        7 广播
 *  8 回显                9 ESB返回回执
 * 10 协议已由MB转换(不校验报文体)   11 需要报文映射
 * 12 监控超时           13 持久化
 * 14 BPL流程            15 超时冲正
 * 16 错误冲正           17 重发通知
 * 18-20 超时秒数(三位数字), 缺省DEFAULT_TIMEOUT
 * </pre>
 */
public class MessageAttr {
	public static int DEFAULT_TIMEOUT = 30;
	protected String attr;

	public MessageAttr(String attr) {
		this.attr = attr == null ? "" : attr;
	}

	protected boolean flag(int pos) {
		return attr.length() > pos && attr.charAt(pos) == '1';
	}

	public String toAttr() {
		return attr;
	}

	public int timeout() {
		if (attr.length() < 21) return DEFAULT_TIMEOUT;
		return Integer.parseInt(attr.substring(18, 21));
	}

	public boolean isAsyn() {
		return flag(0);
	}

	public boolean isInSynJournal() {
		return flag(2);
	}

	public boolean isOutSynJournal() {
		return flag(3);
	}

	public boolean isMbSig() {
		return flag(4);
	}

	public boolean isSndSig() {
		return flag(5);
	}

	public boolean isSig() {
		return flag(6);
	}

	public boolean isBroadcast() {
		return flag(7);
	}

	public boolean isEcho() {
		return flag(8);
	}

	public boolean isEsbReturnReceipt() {
		return flag(9);
	}

	public boolean isMbConvert() {
		return flag(10);
	}

	public boolean isNeedMapping() {
		return flag(11);
	}

	public boolean isWatchTimeout() {
		return flag(12);
	}

	public boolean isPersist() {
		return flag(13);
	}

	public boolean isBpl() {
		return flag(14);
	}

	public boolean isReversal() {
		return flag(15);
	}

	public boolean isErrReversal() {
		return flag(16);
	}

	public boolean isRenotice() {
		return flag(17);
	}
}
