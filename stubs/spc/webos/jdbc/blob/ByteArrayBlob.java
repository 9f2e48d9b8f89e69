// Stand-in for the spc.webos framework: bytes written to a binary column.
package spc.webos.jdbc.blob;

import java.io.Serializable;

public class ByteArrayBlob implements Serializable {
	private static final long serialVersionUID = 1L;
	protected byte[] bytes;

	public ByteArrayBlob(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
