// Stand-in for the spc.webos framework: the context a flow hands to each of its nodes.
package spc.webos.flownode;

public interface IFlowContext {
}
