// Stand-in for the spc.webos framework: one request to an endpoint and its reply.
package spc.webos.endpoint;

import spc.webos.data.IMessage;

public class Executable {
	public byte[] correlationID;
	public byte[] request;
	public IMessage reqmsg;
	/** 超时秒数, 0为缺省 */
	public int timeout;
	public byte[] response;
	/** 应答队列 */
	public String replyToQ;

	public Executable() {
	}

	public Executable(String corId, byte[] request, int timeout, String replyToQ) {
		this.correlationID = corId.getBytes();
		this.request = request;
		this.timeout = timeout;
		this.replyToQ = replyToQ;
	}

	public byte[] getResponse() {
		return response;
	}

	public void setRequest(byte[] request) {
		this.request = request;
	}
}
