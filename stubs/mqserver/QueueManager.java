// Stand-in for the IBM MQ queue manager (a server): named in-memory queues of MQMessage. A put
// stamps the put time (unless the put sets all context); a message expires after its expiry
// (tenths of a second), and one whose report asks for an expiration report is then put, with its
// full data and feedback MQFB_EXPIRATION, on its replyToQueueName.
package mqserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.constants.MQConstants;

public class QueueManager {
	static QueueManager QM = new QueueManager();
	protected Map<String, LinkedList<Object[]>> queues = new LinkedHashMap<String, LinkedList<Object[]>>();

	public static QueueManager getInstance() {
		return QM;
	}

	public static byte[] data(MQMessage mqmsg) throws Exception {
		mqmsg.seek(0);
		byte[] buf = new byte[mqmsg.getMessageLength()];
		mqmsg.readFully(buf);
		return buf;
	}

	/**
	 * 放入消息的副本
	 */
	public synchronized void put(String qname, MQMessage mqmsg, MQPutMessageOptions pmo) throws Exception {
		// Only the fields below are copied to the stored message. Others, such as priority,
		// persistence and format, are not, whereas IBM MQ keeps the whole message descriptor.
		MQMessage m = new MQMessage();
		m.write(data(mqmsg));
		m.messageId = mqmsg.messageId;
		m.correlationId = mqmsg.correlationId;
		m.messageType = mqmsg.messageType;
		m.expiry = mqmsg.expiry;
		m.report = mqmsg.report;
		m.feedback = mqmsg.feedback;
		m.replyToQueueName = mqmsg.replyToQueueName;
		m.putApplicationName = mqmsg.putApplicationName;
		m.applicationIdData = mqmsg.applicationIdData;
		m.putDateTime = mqmsg.putDateTime == null || (pmo.options & MQConstants.MQPMO_SET_ALL_CONTEXT) == 0 ? new GregorianCalendar() : mqmsg.putDateTime;
		queue(qname).add(new Object[] { m, System.currentTimeMillis() });
		notifyAll();
	}

	protected LinkedList<Object[]> queue(String qname) {
		LinkedList<Object[]> q = queues.get(qname);
		if (q == null) queues.put(qname, q = new LinkedList<Object[]>());
		return q;
	}

	/**
	 * 取(browse为真时只浏览)队列中第一个messageId和correlationId相符(为null时不比较)的消息, 没有时最多等待waitMillis毫秒
	 */
	public synchronized MQMessage get(String qname, byte[] msgId, byte[] corId, long waitMillis, boolean browse) throws Exception {
		long deadline = System.currentTimeMillis() + waitMillis;
		while (true) {
			expire();
			for (Iterator<Object[]> it = queue(qname).iterator(); it.hasNext();) {
				MQMessage m = (MQMessage) it.next()[0];
				if ((msgId == null || Arrays.equals(msgId, m.messageId)) && (corId == null || Arrays.equals(corId, m.correlationId))) {
					if (!browse) it.remove();
					return m;
				}
			}
			long wait = deadline - System.currentTimeMillis();
			if (wait <= 0) return null;
			wait(Math.min(wait, 100));
		}
	}

	/**
	 * 清除过期消息, 需要时发出过期报告
	 */
	public synchronized void expire() throws Exception {
		long now = System.currentTimeMillis();
		List<Object[]> expired = new ArrayList<Object[]>();
		for (LinkedList<Object[]> q : queues.values())
			for (Iterator<Object[]> it = q.iterator(); it.hasNext();) {
				Object[] e = it.next();
				MQMessage m = (MQMessage) e[0];
				if (m.expiry > 0 && now >= (Long) e[1] + m.expiry * 100L) {
					it.remove();
					if ((m.report & MQConstants.MQRO_EXPIRATION) != 0) expired.add(e);
				}
			}
		for (Object[] e : expired) {
			MQMessage m = (MQMessage) e[0], rpt = new MQMessage();
			// The report always holds the full message data. In IBM MQ, MQRO_EXPIRATION alone
			// returns only the first 100 bytes, and the full data requires
			// MQRO_EXPIRATION_WITH_FULL_DATA.
			rpt.write(data(m));
			rpt.messageType = MQConstants.MQMT_REPORT;
			rpt.feedback = MQConstants.MQFB_EXPIRATION;
			rpt.correlationId = m.messageId;
			rpt.putApplicationName = m.putApplicationName;
			put(m.replyToQueueName, rpt, new MQPutMessageOptions());
		}
	}

	/**
	 * 是否还有等待过期报告的消息
	 */
	public synchronized boolean hasWatch() {
		for (LinkedList<Object[]> q : queues.values())
			for (Object[] e : q)
				if (((MQMessage) e[0]).expiry > 0 && (((MQMessage) e[0]).report & MQConstants.MQRO_EXPIRATION) != 0) return true;
		return false;
	}

	public synchronized void clear() {
		queues.clear();
	}

	public synchronized int depth(String qname) {
		return queue(qname).size();
	}

	public synchronized List<String> names() {
		return new ArrayList<String>(queues.keySet());
	}
}
