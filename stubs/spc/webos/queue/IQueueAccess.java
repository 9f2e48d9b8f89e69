// Stand-in for the spc.webos framework: sends queue messages.
package spc.webos.queue;

public interface IQueueAccess {
	void send(String qname, QueueMessage qmsg) throws Exception;
}
