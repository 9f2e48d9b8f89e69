// Stand-in for the spc.webos framework: a leaf value of a message tree.
package spc.webos.data;

public interface IAtomNode extends INode {
	String stringValue();
}
