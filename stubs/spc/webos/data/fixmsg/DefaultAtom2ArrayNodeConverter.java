// Stand-in for the spc.webos framework: a field's text is its value, trimmed when read.
package spc.webos.data.fixmsg;

import spc.webos.model.MsgSchemaVO;
import spc.webos.util.StringX;

public class DefaultAtom2ArrayNodeConverter implements IAtom2ArrayNodeConverter {
	public String atom2str(Object value, MsgSchemaVO schema) {
		return StringX.null2emptystr(value);
	}

	public Object str2atom(String str, MsgSchemaVO schema) {
		return StringX.trim(str);
	}
}
