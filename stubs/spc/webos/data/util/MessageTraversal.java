// Stand-in for the spc.webos framework: walks a message body along its schema, depth first.
package spc.webos.data.util;

import java.util.List;

import spc.webos.data.ICompositeNode;
import spc.webos.model.MsgSchemaVO;
import spc.webos.util.tree.TreeNode;

public class MessageTraversal {
	protected ICompositeNode root;
	protected TreeNode schema;

	public MessageTraversal(ICompositeNode root, TreeNode schema) {
		this.root = root;
		this.schema = schema;
	}

	public void dfs(INodeVisitor visitor) {
		dfs(root, schema, visitor);
	}

	protected void dfs(Object value, TreeNode schema, INodeVisitor visitor) {
		if (value instanceof List) {
			for (Object item : (List) value)
				dfs(item, schema, visitor);
			return;
		}
		if (!(value instanceof ICompositeNode)) return;
		for (Object child : schema.getChildren()) {
			TreeNode tn = (TreeNode) child;
			MsgSchemaVO vo = (MsgSchemaVO) tn.getTreeNodeValue();
			Object v = ((ICompositeNode) value).get(vo.getEsbName());
			visitor.visit(v, vo);
			dfs(v, tn, visitor);
		}
	}
}
