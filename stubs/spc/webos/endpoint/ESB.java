// Stand-in for the spc.webos framework: a synchronous call of the bus: the request goes on the
// bus's request queue "REQ" and the reply with the same correlation id is awaited on the reply
// queue.
package spc.webos.endpoint;

import java.util.concurrent.TimeoutException;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;

import mqserver.QueueManager;
import spc.webos.data.IMessage;
import spc.webos.data.MessageAttr;
import spc.webos.data.converter.IMessageConverter;
import spc.webos.data.converter.XMLConverter2;

public class ESB implements Endpoint {
	static ESB ESB = new ESB();
	protected QueueManager qm = QueueManager.getInstance();
	protected IMessageConverter converter = XMLConverter2.getInstance();
	protected String reqQ = "REQ";

	public static ESB getInstance() {
		return ESB;
	}

	/**
	 * 应答队列为发送方的REP.[mbrCd.]appCd
	 */
	public IMessage execute(IMessage msg) throws Exception {
		String mbrCd = msg.getSndNode();
		Executable exe = new Executable(msg.getMQCorId(), converter.serialize(msg), 0,
				"REP." + (mbrCd.length() == 0 ? "" : mbrCd + ".") + msg.getSndApp());
		execute(exe);
		return converter.deserialize(exe.response, msg);
	}

	public void execute(Executable exe) throws Exception {
		MQMessage mqmsg = new MQMessage();
		mqmsg.write(exe.request);
		mqmsg.correlationId = exe.correlationID;
		mqmsg.replyToQueueName = exe.replyToQ;
		qm.put(reqQ, mqmsg, new MQPutMessageOptions());
		int timeout = exe.timeout > 0 ? exe.timeout : MessageAttr.DEFAULT_TIMEOUT;
		MQMessage reply = qm.get(exe.replyToQ, null, exe.correlationID, timeout * 1000L, false);
		if (reply == null) throw new TimeoutException(exe.replyToQ + " no reply in " + timeout + "s");
		exe.response = QueueManager.data(reply);
	}
}
