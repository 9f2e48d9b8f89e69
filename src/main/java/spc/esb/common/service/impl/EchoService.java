/*
 * Sends echoMsg, encoded with charset, as the request of a new Executable through the configured
 * endpoint; by default that is an empty message in UTF-8.
 */
package spc.esb.common.service.impl;

import spc.esb.common.service.IEchoService;
import spc.webos.endpoint.Endpoint;
import spc.webos.endpoint.Executable;
import spc.webos.service.Service;

/**
 * 实现IEchoService，通过端点发送echo报文
 * 
 *
 */
public class EchoService extends Service implements IEchoService {

	/**
	 * 服务调用
	 * @throws Exception
	 */
	public void echo() throws Exception {
		Executable exe = new Executable();
		// An unknown charset name makes getBytes throw before anything is sent.
		exe.setRequest(echoMsg.getBytes(charset));
		endpoint.execute(exe);	
	}
	
	/**echo报文内容*/
	protected String echoMsg = "";
	/**调用端点*/
	protected Endpoint endpoint;
	
	protected String charset = "UTF-8";

	public void setEchoMsg(String echoMsg) {
		this.echoMsg = echoMsg;
	}

	public void setEndpoint(Endpoint endpoint) {
		this.endpoint = endpoint;
	}
	
	public void setCharset(String charset) {
		this.charset = charset;
	}

}
