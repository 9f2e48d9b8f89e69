// Stand-in for the spc.webos framework: a cache kept as messages on a queue; a key is the message
// id (its first 24 characters) and the correlation id (the rest).
package spc.webos.cache;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;

import spc.webos.queue.ibmmq.MQCnnPool;

public class MQCache {
	protected MQCnnPool cnnpool;
	protected String qname;
	/** get时只浏览不取走 */
	protected boolean browse = true;

	public MQCache(MQCnnPool cnnpool, String qname) {
		this.cnnpool = cnnpool;
		this.qname = qname;
	}

	protected static byte[][] ids(String key) {
		int idx = Math.min(24, key.length());
		return new byte[][] { key.substring(0, idx).getBytes(), key.substring(idx).getBytes() };
	}

	public Object get(String key) throws Exception {
		byte[][] ids = ids(key);
		return cnnpool.getQueueManager().get(qname, ids[0], ids[1], 0, browse);
	}

	/**
	 * 取走, 没有时返回null
	 */
	public Object poll(String key) throws Exception {
		byte[][] ids = ids(key);
		return cnnpool.getQueueManager().get(qname, ids[0], ids[1], 0, false);
	}

	public void put(String key, MQMessage mqmsg) throws Exception {
		byte[][] ids = ids(key);
		mqmsg.messageId = ids[0];
		mqmsg.correlationId = ids[1];
		cnnpool.getQueueManager().put(qname, mqmsg, new MQPutMessageOptions());
	}

	public boolean isBrowse() {
		return browse;
	}
}
