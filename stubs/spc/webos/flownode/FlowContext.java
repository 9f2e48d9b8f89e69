// Stand-in for the spc.webos framework: the context of one run of a flow.
package spc.webos.flownode;

public class FlowContext implements IFlowContext {
}
