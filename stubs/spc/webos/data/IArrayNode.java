// Stand-in for the spc.webos framework: a list node of a message tree.
package spc.webos.data;

public interface IArrayNode {
	int size();

	Object get(int index);

	void add(ICompositeNode node);
}
