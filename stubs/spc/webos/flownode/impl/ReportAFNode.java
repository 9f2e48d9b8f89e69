// Stand-in for the spc.webos framework: keeps the transaction of a report message in a local for
// the nodes after it.
package spc.webos.flownode.impl;

import spc.webos.data.IMessage;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;

public class ReportAFNode extends AbstractFNode {
	public static String RPT_MSG_KEY = "ML_RPT_MSG";

	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		msg.setInLocal(RPT_MSG_KEY, msg.getTransaction());
		return null;
	}
}
