// Stand-in for the spc.webos framework: an asynchronous bus call that a BPL process leaves to be
// sent after it ends.
package spc.webos.flownode.util;

import spc.webos.data.IMessage;

public class AsynESBCallDelayTask {
	protected String qname;
	protected IMessage msg;

	public AsynESBCallDelayTask(String qname, IMessage msg) {
		this.qname = qname;
		this.msg = msg;
	}

	public String getQname() {
		return qname;
	}

	public IMessage getMsg() {
		return msg;
	}
}
