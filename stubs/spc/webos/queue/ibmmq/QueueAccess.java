// Stand-in for the spc.webos framework: sends queue messages through one MQ connection pool.
package spc.webos.queue.ibmmq;

import java.util.Collections;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;

import spc.webos.queue.IQueueAccess;
import spc.webos.queue.QueueMessage;

public class QueueAccess implements IQueueAccess {
	protected MQCnnPool cnnpool;

	public QueueAccess(MQCnnPool cnnpool) {
		this.cnnpool = cnnpool;
	}

	public void send(String qname, QueueMessage qmsg) throws Exception {
		MQMessage mqmsg = new MQMessage();
		mqmsg.write(qmsg.buf);
		if (qmsg.correlationID != null) mqmsg.correlationId = qmsg.correlationID;
		Accessor.sendCluster(Collections.singletonList(cnnpool), qname, new MQPutMessageOptions(), mqmsg, 0, 0);
	}
}
