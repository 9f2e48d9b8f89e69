// Stand-in for the spc.webos framework: a bus message (header, body, locals and BPL variables).
package spc.webos.data;

import java.util.List;

public interface IMessage {
	boolean isRequestMsg();

	boolean isSynCall();

	String getMsgCd();

	void setMsgCd(String msgCd);

	String getMsgSn();

	String getRefMsgSn();

	String getRefMsgCd();

	void setRefMsgCd(String refMsgCd);

	String getCallType();

	void setCallType(String callType);

	String getRefCallType();

	String getSndNode();

	String getSndApp();

	String getSndNodeApp();

	String getRcvApp();

	void setRcvAppCd(String rcvAppCd);

	String getRcvNodeApp();

	String getRefSndApp();

	String getRefSndNodeApp();

	String getRefSndDt();

	String getSndTm();

	void setSndTm(String sndTm);

	String getRcvAppSN();

	void setRcvAppSN(String rcvAppSN);

	void setVersion(String version);

	void clearHeader();

	ICompositeNode getMsg();

	void setMsg(ICompositeNode msg);

	ICompositeNode getHeader();

	void setHeader(ICompositeNode header);

	ICompositeNode getHeaderExt();

	void setHeaderExt(ICompositeNode ext);

	Status getStatus();

	void setStatus(Status status);

	MessageAttr getAttr();

	void setAttr(MessageAttr attr);

	ICompositeNode getRequest();

	void setRequest(ICompositeNode request);

	ICompositeNode getResponse();

	void setResponse(ICompositeNode response);

	Object getInRequest(String key);

	Object getInResponse(String key);

	void setInResponse(String key, Object value);

	ICompositeNode getTransaction();

	void setTransaction(ICompositeNode transaction);

	Object getInLocal(String key);

	void setInLocal(String key, Object value);

	Object getBplVariable(String key);

	void setBplVariable(String key, Object value);

	List getDelayTask();

	String getMQCorId();

	void setCorrelationID(byte[] correlationID);

	int getExpirySeconds();

	void setExpirySeconds(int expirySeconds);

	Throwable getEx();

	void setEx(Throwable ex);

	String getFixedErrDesc();

	byte[] write2bytes() throws Exception;

	String toXml(boolean pretty);

	byte[] getOriginalBytes();

	void setOriginalBytes(byte[] originalBytes);

	String getOriginalBytesPlainStr();

	void setOriginalBytesPlainStr(String originalBytes);

	String getSignature();

	void setSignature(String signature);
}
