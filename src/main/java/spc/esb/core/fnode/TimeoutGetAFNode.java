package spc.esb.core.fnode;

import com.ibm.mq.MQMessage;

import spc.webos.cache.MQCache;
import spc.webos.data.IMessage;
import spc.webos.flownode.IFlowContext;

/**
 * Removes the timeout entry that TimeoutPutAFNode registered for this exchange.
 */
public class TimeoutGetAFNode extends AbstractCoreFNode{

	MQCache mqCache;
	
    @Override
    public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
    	MQMessage message = new MQMessage();
    	try{
    		String corId = msg.getMQCorId();
    		// The key must match TimeoutPutAFNode: the requester's node-app is padded with zeros and cut to 24
    		// characters, so "AB" becomes "AB" followed by 22 zeros, then the correlation id is
    		// appended.
    		String timeoutMsgId = new StringBuilder(String.valueOf(msg.getRefSndNodeApp())).append("00000000000000000000000000000000").toString().substring(0,24);
    		String key = new StringBuilder(timeoutMsgId).append(corId).toString();
    		// A null result means the entry is already gone, for example because it expired; this
    		// is only logged.
    		if(this.mqCache.poll(key) == null){
    			if(log.isInfoEnabled()) log.info("TimeoutGetAFNode get nothing, reqmsg maybe timeout and removed yet");
    		}
		}catch(Exception e) {
			log.error(new StringBuilder("TimeoutGetAFNode exception ").append(msg.getMsgSn()).toString(), e);
		} finally{
			try{
				if(null != message){
					message.clearMessage();
					message = null;
				}
			}catch(Exception e2) {
				log.error(new StringBuilder("TimeoutGetAFNode exception ").append(msg.getMsgSn()).toString(), e2);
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
