// Stand-in for the spc.webos framework: the content that element signing takes from a field;
// by default its trimmed value.
package spc.webos.data.sig;

import spc.webos.data.IAtomNode;
import spc.webos.data.IMessage;
import spc.webos.data.INode;
import spc.webos.model.MsgSchemaVO;
import spc.webos.util.StringX;

public class DefaultAtomNode2SigContent {
	/** 组件名, 报文结构中以此名指定签名内容 */
	protected String name = "DEFAULT";

	public String getName() {
		return name;
	}

	public String sigCnt(IMessage msg, String nodeCd, INode value, MsgSchemaVO schema) {
		return value == null ? "" : StringX.trim(((IAtomNode) value).stringValue());
	}
}
