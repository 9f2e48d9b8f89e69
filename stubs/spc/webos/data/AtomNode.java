// Stand-in for the spc.webos framework: a leaf value that carries extension attributes.
package spc.webos.data;

import java.util.Map;

public class AtomNode implements IAtomNode {
	protected String value;
	protected Map<String, String> ext;

	public AtomNode(String value, Map<String, String> ext) {
		this.value = value;
		this.ext = ext;
	}

	public String stringValue() {
		return value;
	}

	public Object getExt(String key) {
		return ext == null ? null : ext.get(key);
	}

	public Map<String, String> getExt() {
		return ext;
	}

	public String toString() {
		return value;
	}
}
