// Stand-in for the spc.webos framework: the source of message schemas.
package spc.webos.data;

import spc.webos.util.tree.TreeNode;

public interface IMessageSchema {
	/**
	 * 报文体结构, 树节点值为MsgSchemaVO
	 */
	TreeNode getMsgSchema(String msgCd);
}
