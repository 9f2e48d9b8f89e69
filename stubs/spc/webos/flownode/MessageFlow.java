// Stand-in for the spc.webos framework: runs its nodes in order on a message; a node may run only
// when a BPL variable is true ("!NAME": when it is not). An exception is kept on the message and
// the error nodes run instead of the rest.
package spc.webos.flownode;

import java.util.ArrayList;
import java.util.List;

import spc.webos.data.IMessage;

public class MessageFlow implements IFlowNode {
	protected List<Object[]> nodes = new ArrayList<Object[]>();
	protected List<Object[]> exNodes = new ArrayList<Object[]>();

	public MessageFlow add(IFlowNode node) {
		return add(null, node);
	}

	public MessageFlow add(String bplVariable, IFlowNode node) {
		nodes.add(new Object[] { bplVariable, node });
		return this;
	}

	public MessageFlow addEx(String bplVariable, IFlowNode node) {
		exNodes.add(new Object[] { bplVariable, node });
		return this;
	}

	public void execute(IMessage msg) throws Exception {
		execute(msg, new FlowContext());
	}

	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		try {
			run(nodes, msg, cxt);
		} catch (Exception e) {
			if (exNodes.isEmpty()) throw e;
			msg.setEx(e);
			run(exNodes, msg, cxt);
		}
		return null;
	}

	protected void run(List<Object[]> steps, IMessage msg, IFlowContext cxt) throws Exception {
		for (Object[] step : steps) {
			String var = (String) step[0];
			if (var != null && var.startsWith("!") == Boolean.TRUE.equals(msg.getBplVariable(var.replace("!", "")))) continue;
			((IFlowNode) step[1]).execute(msg, cxt);
		}
	}
}
