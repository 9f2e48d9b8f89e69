// Stand-in for the spc.webos framework: a buffer that feeds a queue; it registers itself in
// IBuffer.BUFFERS under its name.
package spc.webos.buffer;

import spc.webos.data.IMessage;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.queue.IQueueAccess;
import spc.webos.queue.QueueMessage;

public class QueueBuffer implements IBuffer {
	protected String qname;
	protected IQueueAccess queueAccess;

	@SuppressWarnings("unchecked")
	public QueueBuffer(String name, String qname, IQueueAccess queueAccess) {
		this.qname = qname;
		this.queueAccess = queueAccess;
		BUFFERS.put(name, this);
	}

	public void put(Object obj) throws Exception {
		QueueMessage qmsg = obj instanceof QueueMessage ? (QueueMessage) obj
				: new QueueMessage((IMessage) obj, XMLConverter2.getInstance().serialize((IMessage) obj));
		queueAccess.send(qname, qmsg);
	}
}
