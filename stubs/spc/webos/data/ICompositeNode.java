// Stand-in for the spc.webos framework: a named-children node of a message tree.
package spc.webos.data;

import java.util.Map;

public interface ICompositeNode extends INode, Map<String, Object> {
	Object get(String key);

	/**
	 * 设置子节点, 值为null时删除该节点
	 */
	void set(String key, Object value);

	/**
	 * 合并另一个节点的所有子节点
	 */
	void set(ICompositeNode node);

	/**
	 * 增加子节点, 已存在同名节点时变为数组
	 */
	void add(String key, Object value);

	/**
	 * 按属性名将子节点值设置到值对象中
	 */
	Object toObject(Object vo);
}
