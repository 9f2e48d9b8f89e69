/*
 * Reads '1' flags by position from a node attribute string; a null or too-short string makes each
 * check return false.
 */
package spc.esb.core;

/**
 * 节点属性串, 每位一个标志('1'为是): 0 报文体签名, 1 元素签名
 */
public class NodeAttr {
	protected String attr;

	public NodeAttr(String attr) {
		this.attr = attr == null ? "" : attr;
	}

	public boolean isBodySig() {
		return attr.length() > 0 && attr.charAt(0) == '1';
	}

	public boolean isElementSig() {
		return attr.length() > 1 && attr.charAt(1) == '1';
	}
}
