// Stand-in for the spc.webos framework: the connections to one queue manager.
package spc.webos.queue.ibmmq;

import mqserver.QueueManager;

public class MQCnnPool {
	protected QueueManager qm;

	public MQCnnPool() {
		this(QueueManager.getInstance());
	}

	public MQCnnPool(QueueManager qm) {
		this.qm = qm;
	}

	public QueueManager getQueueManager() {
		return qm;
	}
}
