// Stand-in for the spc.webos framework: message <-> XML bytes (UTF-8), root element transaction.
package spc.webos.data.converter;

import java.nio.charset.StandardCharsets;

import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.data.Message;

public class XMLConverter2 implements IMessageConverter {
	static XMLConverter2 XML2 = new XMLConverter2(false);
	/** 是否换行缩进输出 */
	protected boolean pretty;

	public XMLConverter2(boolean pretty) {
		this.pretty = pretty;
	}

	public static XMLConverter2 getInstance() {
		return XML2;
	}

	public String toXml(ICompositeNode transaction) {
		return XMLConverter.getInstance().toXml("transaction", transaction, pretty);
	}

	public byte[] serialize(IMessage msg) throws Exception {
		return toXml(msg.getTransaction()).getBytes(StandardCharsets.UTF_8);
	}

	public IMessage deserialize(byte[] buf) throws Exception {
		return new Message(XMLConverter.getInstance().deserialize2composite(buf, 0, buf.length));
	}

	public IMessage deserialize(byte[] buf, IMessage reqmsg) throws Exception {
		return deserialize(buf);
	}
}
