// Stand-in for the spc.webos framework: puts the message on its queue (qname, else the local
// SND_QNAME). The put application name is the "bkeg" local (broker|EG); with identity context the
// put also sets applicationIdData to the time (yyyyMMddHHmmssSSS).
package spc.webos.flownode.impl;

import java.util.Collections;
import java.util.List;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.constants.MQConstants;

import spc.webos.data.IMessage;
import spc.webos.data.Message;
import spc.webos.data.converter.IMessageConverter;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.queue.QueueMessage;
import spc.webos.queue.ibmmq.Accessor;
import spc.webos.queue.ibmmq.MQCnnPool;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

public class MQPutAFNode extends AbstractFNode {
	protected String qname;
	/** 失败后的重试次数 */
	protected int retryTimes = 1;
	/** 为真时失败只记日志, 不抛出 */
	protected boolean logex;
	protected MQPutMessageOptions pmo = new MQPutMessageOptions();
	protected IMessageConverter converter = XMLConverter2.getInstance();
	protected List<MQCnnPool> cnnpools = Collections.singletonList(new MQCnnPool());

	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		String q = StringX.nullity(qname) ? (String) msg.getInLocal("SND_QNAME") : qname;
		try {
			MQMessage mqmsg = getQMessage(msg, cxt);
			Object bkeg = msg.getInLocal("bkeg");
			if (bkeg != null) mqmsg.putApplicationName = bkeg.toString();
			if ((pmo.options & MQConstants.MQPMO_SET_IDENTITY_CONTEXT) != 0)
				mqmsg.applicationIdData = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS");
			Accessor.sendCluster(cnnpools, q, pmo, mqmsg, retryTimes, 0);
			if (log.isInfoEnabled()) log.info(new StringBuilder("put to ").append(q).toString());
		} catch (Exception e) {
			if (!logex) throw e;
			log.warn(new StringBuilder("fail to put to ").append(q).toString(), e);
		}
		return null;
	}

	/**
	 * MQPUT_MQMSG中的MQ消息原样发送; 否则用MQPUT_QMSG的报文, 或转换器生成的报文, 带消息的关联ID和超时
	 */
	public MQMessage getQMessage(IMessage msg, IFlowContext cxt) throws Exception {
		MQMessage mqmsg = (MQMessage) msg.getInLocal("MQPUT_MQMSG");
		if (mqmsg != null) return mqmsg;
		QueueMessage qmsg = (QueueMessage) msg.getInLocal("MQPUT_QMSG");
		mqmsg = new MQMessage();
		mqmsg.write(qmsg != null ? qmsg.buf : converter.serialize(msg));
		mqmsg.expiry = msg.getExpirySeconds();
		byte[] corId = (byte[]) msg.getInLocal(Message.CORRELATION_ID);
		if (corId != null) mqmsg.correlationId = corId;
		return mqmsg;
	}

	public void setQname(String qname) {
		this.qname = qname;
	}
}
