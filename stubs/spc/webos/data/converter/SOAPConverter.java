// Stand-in for the spc.webos framework: takes the transaction out of a SOAP envelope's body.
package spc.webos.data.converter;

import java.nio.charset.StandardCharsets;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import spc.webos.data.CompositeNode;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.data.Message;

public class SOAPConverter {
	/**
	 * 根元素为Envelope的报文
	 */
	public static boolean isSOAP(byte[] buf) {
		String head = new String(buf, 0, Math.min(buf.length, 512), StandardCharsets.UTF_8);
		int start = head.indexOf('<', head.startsWith("<?") ? head.indexOf("?>") : 0);
		if (start < 0) return false;
		int end = start + 1;
		while (end < head.length() && " \t\r\n/>".indexOf(head.charAt(end)) < 0) end++;
		String root = head.substring(start + 1, end);
		return root.substring(root.indexOf(':') + 1).equals("Envelope");
	}

	/**
	 * Body内的第一个元素为交易
	 */
	public IMessage deserialize(byte[] buf) throws Exception {
		XMLConverter xml = XMLConverter.getInstance();
		for (Node n = xml.parse(buf, 0, buf.length).getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !XMLConverter.name(n).equals("Body")) continue;
			for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
				if (c instanceof Element) {
					Object tran = xml.element2node((Element) c);
					if (tran instanceof ICompositeNode) return new Message((ICompositeNode) tran);
				}
		}
		return new Message(new CompositeNode());
	}
}
