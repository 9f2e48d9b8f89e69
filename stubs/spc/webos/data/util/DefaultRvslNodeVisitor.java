// Stand-in for the spc.webos framework: collects the fields that a reversal message needs.
package spc.webos.data.util;

import java.util.HashMap;
import java.util.Map;

import spc.webos.data.ICompositeNode;
import spc.webos.model.MsgSchemaVO;

public class DefaultRvslNodeVisitor implements INodeVisitor {
	protected Map<String, Object> rvslInfo = new HashMap<String, Object>();

	/**
	 * 收集schema中标为冲正字段的原子值, 以字段名为键
	 */
	public void visit(Object value, MsgSchemaVO schema) {
		if (schema.isRvsl() && value != null && !(value instanceof ICompositeNode)) rvslInfo.put(schema.getEsbName(), value.toString());
	}

	public Map getRvslInfo() {
		return rvslInfo;
	}
}
