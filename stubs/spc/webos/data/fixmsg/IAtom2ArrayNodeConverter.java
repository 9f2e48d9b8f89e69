// Stand-in for the spc.webos framework: converts a field between its value and its text in a row.
package spc.webos.data.fixmsg;

import spc.webos.model.MsgSchemaVO;

public interface IAtom2ArrayNodeConverter {
	String atom2str(Object value, MsgSchemaVO schema);

	Object str2atom(String str, MsgSchemaVO schema);
}
