// Stand-in for the spc.webos framework: byte-level access to an XML message's body and its header
// signature.
package spc.webos.data.util;

import java.nio.charset.StandardCharsets;

public class MessageUtil {
	static final byte[] BODY = "<body>".getBytes(), BODY_END = "</body>".getBytes();
	static final byte[] SIG = "<signature>".getBytes(), SIG_END = "</signature>".getBytes();

	public static int indexOf(byte[] buf, byte[] target) {
		return indexOf(buf, target, 0);
	}

	public static int indexOf(byte[] buf, byte[] target, int from) {
		for (int i = from; i <= buf.length - target.length; i++) {
			int j = 0;
			while (j < target.length && buf[i + j] == target[j]) j++;
			if (j == target.length) return i;
		}
		return -1;
	}

	static byte[] between(byte[] buf, byte[] start, byte[] end, boolean inclusive) {
		int s = indexOf(buf, start);
		int e = s < 0 ? -1 : indexOf(buf, end, s);
		if (e < 0) return null;
		int from = inclusive ? s : s + start.length, to = inclusive ? e + end.length : e;
		byte[] part = new byte[to - from];
		System.arraycopy(buf, from, part, 0, part.length);
		return part;
	}

	/**
	 * 报文体<body>...</body>的字节, 没有时为空数组
	 */
	public static byte[] getBody(byte[] buf) {
		byte[] body = between(buf, BODY, BODY_END, true);
		return body == null ? new byte[0] : body;
	}

	/**
	 * 报文头中签名的字节, 没有时为null
	 */
	public static byte[] getSignature(byte[] buf) {
		return between(buf, SIG, SIG_END, false);
	}

	/**
	 * 把签名加在报文头的最后, 替换报文头中已有的签名(如收到时发送方的签名)
	 */
	public static byte[] addSignature(byte[] buf, byte[] sig) {
		String xml = new String(buf, StandardCharsets.UTF_8);
		String sigXml = "<signature>" + new String(sig, StandardCharsets.UTF_8) + "</signature>";
		int idx = xml.indexOf("</header>");
		if (idx < 0) return buf;
		String head = xml.substring(0, idx);
		int s = head.indexOf("<signature>"), e = s < 0 ? -1 : head.indexOf("</signature>", s);
		if (e >= 0) head = head.substring(0, s) + head.substring(e + "</signature>".length());
		return (head + sigXml + xml.substring(idx)).getBytes(StandardCharsets.UTF_8);
	}
}
