/*
 * Registers each outgoing request in an MQ-backed cache so that its expiry can be noticed. The key
 * is the sender's node-app, padded with zeros to 24 characters, followed by the MQ correlation id.
 * TimeoutGetAFNode builds the same key from the reply's reference sender. The cached message
 * expires with a full-data expiration report sent to ESB.TIMEOUT. All throwables are logged and
 * not rethrown.
 */
package spc.esb.core.fnode;

import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import spc.webos.cache.MQCache;
import spc.webos.data.IMessage;
import spc.webos.flownode.IFlowContext;
import spc.webos.queue.QueueMessage;

public class TimeoutPutAFNode extends AbstractCoreFNode{

	MQCache mqCache;
	
    @Override
    public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
    	MQMessage message = new MQMessage();
    	try{
    		String corId = msg.getMQCorId();
    		// For example, "AB" becomes "AB" followed by 22 zeros. A node-app longer than 24
    		// characters is cut to its first 24.
    		String timeoutMsgId = new StringBuilder(String.valueOf(msg.getSndNodeApp())).append("00000000000000000000000000000000").toString().substring(0,24);
    		String key = new StringBuilder(timeoutMsgId).append(corId).toString();
    		
    		// An existing key is only warned about, and the earlier cached entry is kept.
    		if(this.mqCache.get(key) == null){
    			message.clearMessage();
    			// The signed queue message buffer is preferred; otherwise the ML_TARGET_BYTES local
    			// variable is used.
    			if(msg.getInLocal("MQPUT_QMSG") == null){
    				message.write((byte[])msg.getInLocal("ML_TARGET_BYTES"));
    			}else{
    				message.write(((QueueMessage)msg.getInLocal("MQPUT_QMSG")).buf);
    			}
    			message.expiry			= msg.getExpirySeconds();
    			message.replyToQueueName= "ESB.TIMEOUT";
    			// This report option asks the queue manager to send an expiration report with the
    			// full message data to the reply-to queue when the message expires.
    			message.report			= MQConstants.MQRO_EXPIRATION_WITH_FULL_DATA;
    			if(log.isDebugEnabled())
					log.debug(new StringBuilder("mqCache.isBrowse()=[").append(this.mqCache.isBrowse())
	    					.append("]key=[").append(key)
	    					.append("],message.expiry=[").append(message.expiry)
	    					.append("],message.replyToQueueName=[").append(message.replyToQueueName)
	    					.append("],message.replyToQueueManagerName[").append(message.replyToQueueManagerName)
	    					.append("]").toString());
    			this.mqCache.put(key, message);
    		}else{
    			log.warn("corId and msgId repeat in TimeoutCheck!!!");
    		}
		}catch(Throwable e) {
			log.error(new StringBuilder("TimeoutPutAFNode Exception ").append(msg.getMsgSn()).toString(), e);
		} finally{
			try{
				// The finally block clears the local MQMessage whether or not the put succeeded.
				message.clearMessage();
				message = null;
			}catch(Exception e2) {
				log.error(new StringBuilder("TimeoutPutAFNode Exception ").append(msg.getMsgSn()).toString(), e2);
			}
		}
		return null;
    }

    public MQCache getMqCache() {
		return mqCache;
	}
	public void setMqCache(MQCache mqCache) {
		this.mqCache = mqCache;
	}
	
}
