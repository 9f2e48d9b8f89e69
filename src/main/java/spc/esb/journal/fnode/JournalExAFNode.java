/*
 * Handles a failed journal attempt by logging the exception, putting the original MQ message back
 * to its source queue through the cluster connection pools, and then sleeping the worker thread
 * for the configured number of seconds (30 by default). A send failure is only logged, and the
 * sleep's exceptions, including interruption, are swallowed, so execute always returns null.
 * msg2file writes the same message to EX_LOG as Base64 text instead of putting it on a queue.
 */
package spc.esb.journal.fnode;

import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.constants.MQConstants;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.log4j.Logger;

import spc.esb.constant.ESBConfig;
import spc.webos.config.AppConfig;
import spc.webos.data.IMessage;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.queue.QueueMessage;
import spc.webos.queue.ibmmq.Accessor;
import spc.webos.queue.ibmmq.MQCnnPool;
import spc.webos.util.StringX;

public class JournalExAFNode extends AbstractFNode {
	
	protected Logger EX_LOG = Logger.getLogger(JournalExAFNode.class);
	protected List<MQCnnPool> cnnpools;
	
	@Override
	public Object execute(IMessage msg, IFlowContext context) throws Exception {
		log.info("fail to journal book!!!", msg.getEx());
		msg2mq(msg);
		try {
			int sleepSeconds = (Integer)AppConfig.getInstance().getProperty(ESBConfig.JOURNAL_exSleepSeconds, 30);
			log.info(new StringBuilder("ex sleep seconds: ").append(sleepSeconds).toString());
			// Zero or a negative value skips the pause.
			if (sleepSeconds > 0) {
				Thread.sleep(sleepSeconds * 1000);
			}
		} catch (Exception e) {
		}

		return null;
	}
	
	protected void msg2file(IMessage msg) {
		log.info("put log msg to file!!!");
		
		QueueMessage qmsg = (QueueMessage) msg.getInLocal("ML_REQ_QUEUEMSG");
		
		String logPoint = StringX.trim(String.valueOf(qmsg.feedback));
		String dt = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(qmsg.putDateTime);
		
		// Each entry is laid out as "feedback|putTime|" followed by the raw payload bytes,
		// Base64-encoded as one block and followed by a blank line that separates it from the next
		// entry.
		byte[] hdrInfo = new StringBuilder(logPoint).append('|').append(dt).append('|').toString().getBytes();
		
		byte[] buf = new byte[hdrInfo.length + qmsg.buf.length];
		System.arraycopy(hdrInfo, 0, buf, 0, hdrInfo.length);
		System.arraycopy(qmsg.buf, 0, buf, hdrInfo.length, qmsg.buf.length);
		EX_LOG.error(new StringBuilder(new String(StringX.encodeBase64(buf))).append("\n\n").toString());
	}
	
	protected void msg2mq(IMessage msg) {
		QueueMessage qmsg = (QueueMessage) msg.getInLocal("ML_REQ_QUEUEMSG");
		String qname = qmsg.qname;

		try {
			log.info(new StringBuilder("put log msg to queue(").append(qname).append("). feedback:").append(qmsg.mqmsg.feedback)
			        .append(",putAppName:").append(qmsg.mqmsg.putApplicationName).append(",applicationIdData:").append(qmsg.mqmsg.applicationIdData).toString());

			MQPutMessageOptions pmo = new MQPutMessageOptions();
			// Setting all context makes the put keep the message's own context fields, such as
			// putApplicationName and applicationIdData, which JournalAFNode later reads as
			// broker|eg and as the timestamp.
			pmo.options = MQConstants.MQPMO_SET_ALL_CONTEXT;
			Accessor.sendCluster(cnnpools, qname, pmo, qmsg.mqmsg, 1, 60000);
		} catch (Exception e) {
			log.warn(new StringBuilder("fail to snd log msg to ").append(qname).toString(), e);
		}

	}

	public void setCnnpools(List cnnpools) {
		this.cnnpools = cnnpools;
	}
}
