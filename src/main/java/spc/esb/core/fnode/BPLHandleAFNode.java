/*
 * Runs the message through a BPL engine, a MessageFlow bean looked up by name, and then walks the
 * delay tasks that the engine left on the message. For each task, it logs the elapsed time to the
 * transaction log and copies the task message's transaction and queue name onto the original
 * message, so that later nodes send it on.
 */
package spc.esb.core.fnode;

import java.util.ArrayList;
import java.util.List;

import spc.esb.constant.ESBBPLVars;
import spc.webos.data.IMessage;
import spc.webos.flownode.IFlowContext;
import spc.webos.flownode.MessageFlow;
import spc.webos.flownode.util.AsynESBCallDelayTask;
import spc.webos.util.SystemUtil;

/**
 * BPL execute flow node<br>
 */
public class BPLHandleAFNode extends AbstractCoreFNode {
	protected String engine = "jbpm3MsgFlow";
	public void setEngine(String engine) {
		this.engine = engine;
		this.jbpmMsgFlow = (MessageFlow)SystemUtil.getInstance().getBean(engine, MessageFlow.class);
	}
	/**
	 * This initializer runs after the engine field has its default, because it is declared later;
	 * setEngine repeats the lookup so that a new engine name takes effect.
	 */
	protected MessageFlow jbpmMsgFlow = (MessageFlow)SystemUtil.getInstance().getBean(this.engine, MessageFlow.class);

	@SuppressWarnings("unchecked")
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		long start = System.currentTimeMillis();
		log.info("\n\t\t---------------  BPL  --------------");
		try {
			jbpmMsgFlow.execute(msg);
		} catch (Throwable e1) {
			// Any Throwable, including an Error, is wrapped in a checked Exception so that it fits
			// the execute signature.
			throw new Exception(e1);
		}	

		// handle delay tasks
		List delayTasks = msg.getDelayTask();
		if (delayTasks == null) delayTasks = new ArrayList();
		if (log.isInfoEnabled()) log.info(new StringBuilder("DelayTask num: ").append(delayTasks.size()).toString());
		try {
			// Each task overwrites the transaction and DESTINATION_Q, so with several tasks only
			// the last one's values remain on msg.
			for (int i = 0; i < delayTasks.size(); i++) {
				AsynESBCallDelayTask delayTask = (AsynESBCallDelayTask)delayTasks.get(i);
				String qname = delayTask.getQname();
				IMessage sndmsg = delayTask.getMsg();
				if (log.isDebugEnabled()) log.debug(new StringBuilder("start delayTask: ").append(qname).
						append(", sndmsg:").append(sndmsg).toString());

				// Cost is measured from before the engine ran, so it includes BPL execution time
				// as well as the loop so far.
				long cost = System.currentTimeMillis() - start;
				log.info(new StringBuilder("qname:").append(qname).append(", cost: ").append(cost).
						append("\n\t\t------------    BPL END   --------------").toString());
				logmsg(msg.getMsgSn(), msg.getMsgCd(), cost);

				msg.setTransaction(sndmsg.getTransaction());
				msg.setBplVariable(ESBBPLVars.DESTINATION_Q, qname);
				if (log.isDebugEnabled()) log.debug(new StringBuilder().append(msg.getInLocal("ML_BPL_VARIABLES")).
						append(", msg:").append(msg).toString());
			}
			return null;
		} catch (Exception e) {
			// Failures while processing delay tasks, such as a task that is not an
			// AsynESBCallDelayTask, are logged and not rethrown; the method still returns null.
			log.warn("delayTask: ", e);
		}
		return null;
	}

	protected String logmsg(String sn, String msgCd, long cost) {
		String space = "                                                  ";
		// Each field is padded by appending the space string and then cut to a fixed width, 42 for
		// sn and 20 for msgCd, so longer values are truncated. For example, msgCd "ABC" becomes
		// "ABC" followed by 17 spaces, then 21 more spaces precede the cost.
		String strmsg = new StringBuilder("\nB   ").append((new StringBuilder(String.valueOf(sn))).append(space).toString().substring(0, 42)).
				append((new StringBuilder(String.valueOf(msgCd))).append(space).toString().substring(0, 20)).
				append(space.substring(0, 21)).append(cost).
				toString();
		TRAN_LOG.warn(strmsg);
		return strmsg;
	}
}
