/*
 * Wraps raw inbound bytes in a Message without parsing the payload, and works out the sender from
 * the connection's remote IP and local port, which it reads from the request message's local data.
 * deserialize resolves the sender app code, records both connection values as inbound locals and,
 * for synchronous calls, reads the send date and sequence number from fixed byte offsets.
 * serialize hands back the stored original bytes, so the payload passes through unchanged.
 */
package spc.esb.fa;

import spc.esb.converter.AbstractMessageConverter;
import spc.webos.data.FixedMessage;
import spc.webos.data.IMessage;
import spc.webos.data.Message;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

public class IPAndPortMsgConverter extends AbstractMessageConverter {

	/**
	 * Keys under which deserialize stores the connection values in the new message's inbound
	 * locals.
	 */
	public static final String LOCAL_PORT = "localPort";
	public static final String REMOTE_IP = "remoteIP";

	protected String sndAppCd;

	/**
	 * Defaults to "SYN", so deserialize marks messages synchronous unless another call type is
	 * configured.
	 */
	protected String callType = "SYN";

	protected String seqNb;

	/**
	 * Length of a generated sequence number, used only when neither a fixed seqNb nor a byte range
	 * is configured.
	 */
	protected int randomSeqNbLen;

	protected int sndDtStart;

	protected int sndDtLen;

	protected int seqNbStart;

	protected int seqNbLen;

	@Override
	public IMessage deserialize(byte[] buf, IMessage reqmsg) throws Exception {
		Message msg = new Message();

		msg.setOriginalBytes(buf);

		String remoteIP = getRemoteIP(reqmsg);
		int localPort = getLocalPort(reqmsg);
		// A configured sndAppCd takes precedence; otherwise the app code of the node registered
		// for this remote IP and local port is used.
		msg.setSndAppCd(StringX.nullity(sndAppCd) ? esbInfoService.getNodeByRemoteIPAndLocalPort(remoteIP, localPort).getAppCd() : sndAppCd);

		// An empty callType leaves the Message's own call type untouched.
		if (!StringX.nullity(callType))
			msg.setCallType(callType);
		// 将远程IP和本地port保存到Message入参处本地数据
		msg.setInMsgLocal(LOCAL_PORT, String.valueOf(localPort));
		msg.setInMsgLocal(REMOTE_IP, remoteIP);

		// 如果是同步交易，再从接收的报文体获取发送日期和流水号
		if (msg.isSynCall()) {
			String sndDt = getSndDt(buf, reqmsg);
			if (!StringX.nullity(sndDt))
				msg.setSndDt(sndDt);
			String seqNb = getSeqNb(buf, reqmsg);
			if (!StringX.nullity(seqNb))
				msg.setSeqNb(seqNb);
		}

		if (log.isInfoEnabled())
			log.info(new StringBuilder("remoteIP:").append(remoteIP).append(", localPort:").append(localPort).append(", sndAppCd: ").append(msg.getSndApp())
			        .append(", syn call: ").append(msg.isSynCall()).append(", sndDt:").append(msg.getSndDt()).append(", seqNb:").append(msg.getSeqNb()).toString());

		return msg;

	}

	/**
	 * Reads sndDtLen bytes starting at sndDtStart, only when the length is positive, and then
	 * strips "-", "/" and "." so that "YYYY-MM-DD" becomes "YYYYMMDD"; with the default length of
	 * 0 it returns an empty string, which deserialize ignores.
	 */
	protected String getSndDt(byte[] buf, IMessage reqmsg) throws Exception {
		String sndDt = "";
		if (sndDtStart >= 0 && sndDtLen > 0)
			sndDt = new String(FixedMessage.read(buf, 0, sndDtStart, sndDtLen));
		// 去掉日期中的分隔符
		return StringX.replaceAll(sndDt.replaceAll("-", "").replaceAll("/", ""), ".", "");
	}

	/**
	 * Uses the first source that applies: the configured fixed seqNb, then the byte range at
	 * seqNbStart, then a generated value of randomSeqNbLen characters, and otherwise an empty
	 * string.
	 */
	protected String getSeqNb(byte[] buf, IMessage reqmsg) throws Exception {
		if (!StringX.nullity(seqNb))
			return seqNb;
		if (seqNbStart >= 0 && seqNbLen > 0)
			return new String(FixedMessage.read(buf, 0, seqNbStart, seqNbLen));
		if (randomSeqNbLen <= 0)
			return "";
		return SystemUtil.getInstance().genSN(randomSeqNbLen);
	}

	@Override
	public byte[] serialize(IMessage msg) throws Exception {
		return msg.getOriginalBytes();
	}

	public String getRemoteIP(IMessage reqmsg) {
		return (String) reqmsg.getInLocal("REMOTE_HOST");
	}

	/**
	 * A missing LOCAL_PORT gives port 0; a non-numeric value makes Integer.parseInt throw.
	 */
	public int getLocalPort(IMessage reqmsg) {
		String port = (String) reqmsg.getInLocal("LOCAL_PORT");
		return StringX.nullity(port) ? 0 : Integer.parseInt(port);
	}

	public void setSndAppCd(String sndAppCd) {
		this.sndAppCd = sndAppCd;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public void setRandomSeqNbLen(int randomSeqNbLen) {
		this.randomSeqNbLen = randomSeqNbLen;
	}

	public void setSeqNbLen(int seqNbLen) {
		this.seqNbLen = seqNbLen;
	}

	public void setSndDtStart(int sndDtStart) {
		this.sndDtStart = sndDtStart;
	}

	public void setSeqNb(String seqNb) {
		this.seqNb = seqNb;
	}

	public void setSndDtLen(int sndDtLen) {
		this.sndDtLen = sndDtLen;
	}

	public void setSeqNbStart(int seqNbStart) {
		this.seqNbStart = seqNbStart;
	}

}
