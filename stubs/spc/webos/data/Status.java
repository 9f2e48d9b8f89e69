// Stand-in for the spc.webos framework: a view over the status node of a message header.
package spc.webos.data;

public class Status {
	/** 成功返回码 */
	public static final String SUCCESS = "000000";
	protected ICompositeNode node;

	public Status() {
		this(new CompositeNode());
	}

	public Status(ICompositeNode node) {
		this.node = node;
	}

	/**
	 * 有返回码且不为成功码
	 */
	public boolean isFail() {
		String retCd = getRetCd();
		return retCd.length() > 0 && !SUCCESS.equals(retCd);
	}

	protected String get(String key) {
		Object v = node.get(key);
		return v == null ? "" : v.toString();
	}

	public String getRetCd() {
		return get("retCd");
	}

	public void setRetCd(String retCd) {
		node.set("retCd", retCd);
	}

	public String getDesc() {
		return get("desc");
	}

	public void setDesc(String desc) {
		node.set("desc", desc);
	}

	public String getAppCd() {
		return get("appCd");
	}

	public void setAppCd(String appCd) {
		node.set("appCd", appCd);
	}

	public void setMbrCd(String mbrCd) {
		node.set("mbrCd", mbrCd);
	}

	public void setIp(String ip) {
		node.set("ip", ip);
	}

	public ICompositeNode toCNode() {
		return node;
	}
}
