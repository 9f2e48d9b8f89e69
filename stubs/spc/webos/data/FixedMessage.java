// Stand-in for the spc.webos framework: reads fields of fixed-position messages.
package spc.webos.data;

public class FixedMessage {
	/**
	 * 读取定长报文中的一段, 从offset+start起len个字节, 超出报文长度的部分不读
	 */
	public static byte[] read(byte[] buf, int offset, int start, int len) {
		int from = Math.min(buf.length, offset + start);
		int to = Math.min(buf.length, from + len);
		byte[] field = new byte[to - from];
		System.arraycopy(buf, from, field, 0, field.length);
		return field;
	}
}
