// Stand-in for the spc.webos framework: turns messages into bytes and back.
package spc.webos.data.converter;

import spc.webos.data.IMessage;

public interface IMessageConverter {
	byte[] serialize(IMessage msg) throws Exception;

	IMessage deserialize(byte[] buf) throws Exception;

	/**
	 * @param reqmsg 当前(请求)消息, 解析所需的上下文
	 */
	IMessage deserialize(byte[] buf, IMessage reqmsg) throws Exception;
}
