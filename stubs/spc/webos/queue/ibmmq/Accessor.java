// Stand-in for the spc.webos framework: puts a message on a queue of a cluster of queue managers.
package spc.webos.queue.ibmmq;

import java.util.List;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;

public class Accessor {
	/**
	 * 依次尝试集群中的各队列管理器, 全部失败时重试retryTimes次
	 */
	public static void sendCluster(List<MQCnnPool> cnnpools, String qname, MQPutMessageOptions pmo, MQMessage mqmsg, int retryTimes, int timeout) throws Exception {
		Exception ex = null;
		for (int i = 0; i <= retryTimes; i++)
			for (MQCnnPool pool : cnnpools) {
				try {
					pool.getQueueManager().put(qname, mqmsg, pmo);
					return;
				} catch (Exception e) {
					ex = e;
				}
			}
		throw ex != null ? ex : new IllegalStateException("no queue manager for " + qname);
	}
}
