// Stand-in for the spc.webos framework: a bus message over one composite tree
// transaction{header{ver, msg, status, signature, originalBytes, ext}, body{request, response}}
// and its locals, which stay in this process.
package spc.webos.data;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spc.webos.constant.BPLVariables;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

public class Message implements IMessage {
	/** 本地变量名: BPL延时任务、MQ关联ID、MQ超时(10分之1秒)、固定错误描述 */
	public static final String DELAY_TASK = "ML_DELAY_TASK";
	public static final String CORRELATION_ID = "ML_CORRELATIONID";
	public static final String EXPIRY = "ML_EXPIRY";
	public static final String FIXED_ERR_DESC = "ML_FIXED_ERR_DESC";
	protected ICompositeNode transaction;
	protected Map<String, Object> local = new HashMap<String, Object>();
	protected MessageAttr attr;
	protected Throwable ex;
	protected byte[] originalBytes;

	public Message() {
		this(new CompositeNode());
	}

	public Message(ICompositeNode transaction) {
		this.transaction = transaction;
	}

	/**
	 * 补齐报文头中没有的发送日期、时间和流水号
	 */
	public void init() {
		String dt = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmss");
		if (StringX.nullity(getSndDt())) setSndDt(dt.substring(0, 8));
		if (StringX.nullity(getSndTm())) setSndTm(dt.substring(8));
		if (StringX.nullity(getSeqNb())) setSeqNb(SystemUtil.getTimeSN(8) + SystemUtil.random(7));
	}

	/**
	 * 取子节点, 没有时创建
	 */
	protected static ICompositeNode node(ICompositeNode parent, String key) {
		Object n = parent.get(key);
		if (!(n instanceof ICompositeNode)) {
			n = new CompositeNode();
			parent.set(key, n);
		}
		return (ICompositeNode) n;
	}

	protected String hdr(String key) {
		return StringX.null2emptystr(getMsg().get(key));
	}

	public boolean isRequestMsg() {
		return StringX.nullity(getRefMsgCd());
	}

	public boolean isSynCall() {
		return "SYN".equalsIgnoreCase(isRequestMsg() ? getCallType() : getRefCallType());
	}

	public String getMsgCd() {
		return hdr("msgCd");
	}

	public void setMsgCd(String msgCd) {
		getMsg().set("msgCd", msgCd);
	}

	public String getMsgSn() {
		return hdr("sndMbrCd") + hdr("sndAppCd") + "-" + hdr("sndDt") + "-" + hdr("seqNb");
	}

	public String getRefMsgSn() {
		return hdr("refSndMbrCd") + hdr("refSndAppCd") + "-" + hdr("refSndDt") + "-" + hdr("refSeqNb");
	}

	public String getRefMsgCd() {
		return hdr("refMsgCd");
	}

	public void setRefMsgCd(String refMsgCd) {
		getMsg().set("refMsgCd", refMsgCd);
	}

	public String getCallType() {
		return hdr("callTyp");
	}

	public void setCallType(String callType) {
		getMsg().set("callTyp", callType);
	}

	public String getRefCallType() {
		return hdr("refCallTyp");
	}

	public String getSndNode() {
		return hdr("sndMbrCd");
	}

	public String getSndApp() {
		return hdr("sndAppCd");
	}

	public void setSndAppCd(String sndAppCd) {
		getMsg().set("sndAppCd", sndAppCd);
	}

	public String getSndNodeApp() {
		return hdr("sndMbrCd") + hdr("sndAppCd");
	}

	public String getRcvApp() {
		return hdr("rcvAppCd");
	}

	public void setRcvAppCd(String rcvAppCd) {
		getMsg().set("rcvAppCd", rcvAppCd);
	}

	public String getRcvNodeApp() {
		return hdr("rcvMbrCd") + hdr("rcvAppCd");
	}

	public String getRefSndApp() {
		return hdr("refSndAppCd");
	}

	public String getRefSndNodeApp() {
		return hdr("refSndMbrCd") + hdr("refSndAppCd");
	}

	public String getRefSndDt() {
		return hdr("refSndDt");
	}

	public String getSndDt() {
		return hdr("sndDt");
	}

	public void setSndDt(String sndDt) {
		getMsg().set("sndDt", sndDt);
	}

	public String getSndTm() {
		return hdr("sndTm");
	}

	public void setSndTm(String sndTm) {
		getMsg().set("sndTm", sndTm);
	}

	public String getSeqNb() {
		return hdr("seqNb");
	}

	public void setSeqNb(String seqNb) {
		getMsg().set("seqNb", seqNb);
	}

	public String getRcvAppSN() {
		return hdr("rcvAppSN");
	}

	public void setRcvAppSN(String rcvAppSN) {
		getMsg().set("rcvAppSN", rcvAppSN);
	}

	public void setVersion(String version) {
		getHeader().set("ver", version);
	}

	/**
	 * 就地清空报文头msg节点, 之前取得的msg节点仍然有效
	 */
	public void clearHeader() {
		getMsg().clear();
	}

	public ICompositeNode getMsg() {
		return node(getHeader(), "msg");
	}

	public void setMsg(ICompositeNode msg) {
		getHeader().set("msg", msg);
	}

	public ICompositeNode getHeader() {
		return node(transaction, "header");
	}

	public void setHeader(ICompositeNode header) {
		transaction.set("header", header);
	}

	public ICompositeNode getHeaderExt() {
		Object ext = getHeader().get("ext");
		return ext instanceof ICompositeNode ? (ICompositeNode) ext : null;
	}

	public void setHeaderExt(ICompositeNode ext) {
		getHeader().set("ext", ext);
	}

	public Status getStatus() {
		return new Status(node(getHeader(), "status"));
	}

	public void setStatus(Status status) {
		getHeader().set("status", status == null ? null : status.toCNode());
	}

	public MessageAttr getAttr() {
		return attr;
	}

	public void setAttr(MessageAttr attr) {
		this.attr = attr;
	}

	public ICompositeNode getRequest() {
		return node(node(transaction, "body"), "request");
	}

	public void setRequest(ICompositeNode request) {
		node(transaction, "body").set("request", request);
	}

	public ICompositeNode getResponse() {
		return node(node(transaction, "body"), "response");
	}

	public void setResponse(ICompositeNode response) {
		node(transaction, "body").set("response", response);
	}

	public Object getInRequest(String key) {
		return getRequest().get(key);
	}

	public Object getInResponse(String key) {
		return getResponse().get(key);
	}

	public void setInResponse(String key, Object value) {
		getResponse().set(key, value);
	}

	public ICompositeNode getTransaction() {
		return transaction;
	}

	public void setTransaction(ICompositeNode transaction) {
		this.transaction = transaction;
	}

	public Object getInLocal(String key) {
		return local.get(key);
	}

	public void setInLocal(String key, Object value) {
		local.put(key, value);
	}

	/**
	 * 保存在报文内的本地数据, 随报文序列化
	 */
	public void setInMsgLocal(String key, Object value) {
		node(transaction, "local").set(key, value);
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> bplVariables() {
		Map<String, Object> vars = (Map<String, Object>) local.get(BPLVariables.BPL_VARIABLES);
		if (vars == null) local.put(BPLVariables.BPL_VARIABLES, vars = new HashMap<String, Object>());
		return vars;
	}

	public Object getBplVariable(String key) {
		return bplVariables().get(key);
	}

	public void setBplVariable(String key, Object value) {
		bplVariables().put(key, value);
	}

	public List getDelayTask() {
		return (List) local.get(DELAY_TASK);
	}

	/**
	 * 请求消息的关联ID为本消息流水号, 应答消息为原请求流水号
	 */
	public String getMQCorId() {
		return isRequestMsg() ? getMsgSn() : getRefMsgSn();
	}

	public void setCorrelationID(byte[] correlationID) {
		local.put(CORRELATION_ID, correlationID);
	}

	public int getExpirySeconds() {
		Integer expiry = (Integer) local.get(EXPIRY);
		return expiry == null ? -1 : expiry;
	}

	public void setExpirySeconds(int expirySeconds) {
		local.put(EXPIRY, expirySeconds);
	}

	public Throwable getEx() {
		return ex;
	}

	public void setEx(Throwable ex) {
		this.ex = ex;
	}

	public String getFixedErrDesc() {
		return (String) local.get(FIXED_ERR_DESC);
	}

	public byte[] write2bytes() throws Exception {
		return XMLConverter2.getInstance().serialize(this);
	}

	public String toXml(boolean pretty) {
		return new XMLConverter2(pretty).toXml(transaction);
	}

	/**
	 * 原始报文: 本进程内为原样的字节, 报文头中为其(UTF-8)文本
	 */
	public byte[] getOriginalBytes() {
		Object str = getHeader().get("originalBytes");
		return originalBytes != null || str == null ? originalBytes : str.toString().getBytes(StandardCharsets.UTF_8);
	}

	public void setOriginalBytes(byte[] originalBytes) {
		setOriginalBytesPlainStr(originalBytes == null ? null : new String(originalBytes, StandardCharsets.UTF_8));
		this.originalBytes = originalBytes;
	}

	public String getOriginalBytesPlainStr() {
		return StringX.null2emptystr(getHeader().get("originalBytes"));
	}

	public void setOriginalBytesPlainStr(String originalBytes) {
		getHeader().set("originalBytes", originalBytes);
		this.originalBytes = null;
	}

	public String getSignature() {
		Object sig = getHeader().get("signature");
		return sig == null ? null : sig.toString();
	}

	public void setSignature(String signature) {
		getHeader().set("signature", signature);
	}

	public String toString() {
		return toXml(false);
	}
}
