// Stand-in for the spc.webos framework: a message as it is put on or taken off a queue.
package spc.webos.queue;

import java.util.Date;

import com.ibm.mq.MQMessage;

import mqserver.QueueManager;
import spc.webos.data.IMessage;

public class QueueMessage {
	public String qname;
	public byte[] buf;
	public MQMessage mqmsg;
	public byte[] correlationID;
	public int feedback;
	public String putAppName;
	public String applicationIdData;
	public Date putDateTime;

	public QueueMessage(byte[] buf) {
		this.buf = buf;
	}

	/**
	 * 关联ID取自消息
	 */
	public QueueMessage(IMessage msg, byte[] buf) {
		this(buf);
		this.correlationID = msg.getMQCorId().getBytes();
	}

	/**
	 * 从队列qname取出的MQ消息
	 */
	public QueueMessage(String qname, MQMessage mqmsg) throws Exception {
		this(QueueManager.data(mqmsg));
		this.qname = qname;
		this.mqmsg = mqmsg;
		this.correlationID = mqmsg.correlationId;
		this.feedback = mqmsg.feedback;
		this.putAppName = mqmsg.putApplicationName;
		this.applicationIdData = mqmsg.applicationIdData;
		this.putDateTime = mqmsg.putDateTime == null ? null : mqmsg.putDateTime.getTime();
	}
}
