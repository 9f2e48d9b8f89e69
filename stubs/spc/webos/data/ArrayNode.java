// Stand-in for the spc.webos framework: a list node of a message tree.
package spc.webos.data;

import java.util.ArrayList;

public class ArrayNode extends ArrayList<Object> implements IArrayNode {
	private static final long serialVersionUID = 1L;

	public void add(ICompositeNode node) {
		super.add(node);
	}
}
