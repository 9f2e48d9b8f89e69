// Stand-in for the spc.webos framework: a node of a message tree.
package spc.webos.data;

public interface INode {
	/**
	 * 节点扩展属性, XML中为元素的属性, 如金额的币种Ccy
	 */
	Object getExt(String key);
}
