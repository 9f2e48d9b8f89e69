// Stand-in for the spc.webos framework: a step of a message flow.
package spc.webos.flownode;

import spc.webos.data.IMessage;

public interface IFlowNode {
	Object execute(IMessage msg, IFlowContext cxt) throws Exception;
}
