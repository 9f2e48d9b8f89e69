// Stand-in for the spc.webos framework: a record <-> the fields of a row, in the schema's order.
package spc.webos.data.fixmsg;

import java.util.List;

import spc.webos.data.CompositeNode;
import spc.webos.data.ICompositeNode;
import spc.webos.model.MsgSchemaVO;
import spc.webos.util.tree.TreeNode;

public class CNode2ArrayUtil {
	public static String[] pack(ICompositeNode row, TreeNode schema, IAtom2ArrayNodeConverter converter) {
		List children = schema.getChildren();
		String[] fields = new String[children.size()];
		for (int i = 0; i < fields.length; i++) {
			MsgSchemaVO vo = (MsgSchemaVO) ((TreeNode) children.get(i)).getTreeNodeValue();
			fields[i] = converter.atom2str(row.get(vo.getEsbName()), vo);
		}
		return fields;
	}

	/**
	 * 多出schema的字段不取, 缺少的字段不设
	 */
	public static ICompositeNode unpack(String[] fields, TreeNode schema, IAtom2ArrayNodeConverter converter) {
		ICompositeNode row = new CompositeNode();
		List children = schema.getChildren();
		for (int i = 0; i < children.size() && i < fields.length; i++) {
			MsgSchemaVO vo = (MsgSchemaVO) ((TreeNode) children.get(i)).getTreeNodeValue();
			row.set(vo.getEsbName(), converter.str2atom(fields[i], vo));
		}
		return row;
	}
}
