// Stand-in for the spc.webos framework: a tree whose nodes carry a value.
package spc.webos.util.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
	protected Object treeNodeValue;
	protected List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode(Object treeNodeValue) {
		this.treeNodeValue = treeNodeValue;
	}

	public Object getTreeNodeValue() {
		return treeNodeValue;
	}

	public List getChildren() {
		return children;
	}

	public void addChild(TreeNode child) {
		children.add(child);
	}
}
