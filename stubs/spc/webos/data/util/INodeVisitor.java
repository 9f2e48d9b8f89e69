// Stand-in for the spc.webos framework: visits the values of a message body in schema order.
package spc.webos.data.util;

import spc.webos.model.MsgSchemaVO;

public interface INodeVisitor {
	/**
	 * @param value 字段值, 可能为null
	 */
	void visit(Object value, MsgSchemaVO schema);
}
