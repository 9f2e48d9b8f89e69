/*
 * Computes the destination queue for file (BLOB) messages. It then reuses the received queue
 * message as the message to put.
 */
package spc.esb.core.fnode;

import spc.webos.constant.AppRetCode;
import spc.webos.data.IMessage;
import spc.webos.exception.AppException;
import spc.webos.flownode.IFlowContext;
import spc.webos.queue.QueueMessage;
import spc.webos.util.StringX;

/**
 * 批量消息转发器
 *
 */
public class FileRouteComputeAFNode extends AbstractCoreFNode{

	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		String desQ = "" ;
		if(  msg.isRequestMsg() ){
			String rcvMbrCd = StringX.null2emptystr(msg.getMsg().get("rcvMbrCd")) ;
			
			// A request with no route queue fails with CACHEINFO_NOTFOUND before any name is
			// built.
			String qname =routeService.getQname(msg) ; 
			if( StringX.nullity(qname) )
				throw new AppException(AppRetCode.CACHEINFO_NOTFOUND(),
						new String[]{"路由队列QName"}) ;
			
			if(rcvMbrCd.length() == 0 ){
				// Requests go to REQ.[rcvMbrCd.]qname.BLOB. For qname A, an empty member code
				// gives REQ.A.BLOB, and member B gives REQ.B.A.BLOB.
				desQ = new StringBuilder("REQ.").append(qname).append(".BLOB").toString();
			}else{
				desQ =  new StringBuilder("REQ.")
					.append(rcvMbrCd).append(".").append(qname).append(".BLOB").toString();
			}      		
		}else{
			String refSndMbrCd = StringX.null2emptystr(msg.getMsg().get("refSndMbrCd")) ;
			String refSndAppCd = StringX.null2emptystr(msg.getMsg().get("refSndAppCd")) ;
	
			if( refSndMbrCd.length() == 0){
				// Responses go to REP.[refSndMbrCd.]refSndAppCd.BLOB, built from the original
				// sender.
				desQ = new StringBuilder("REP.").append(refSndAppCd)
					.append(".BLOB").toString(); 
			}else{
				desQ = new StringBuilder("REP.")
					.append(refSndMbrCd).append(".").append(refSndAppCd).append(".BLOB").toString();
			}           
		}
		
		msg.setInLocal("SND_QNAME", desQ);
		QueueMessage qmsg = (QueueMessage)msg.getInLocal("ML_REQ_QUEUEMSG") ;
		// The raw MQ message from the received queue message is forwarded unchanged rather than
		// reserialized.
		msg.setInLocal("MQPUT_MQMSG", qmsg.mqmsg) ;
		if(log.isInfoEnabled()) log.info(new StringBuilder("SND_QNAME:")
				.append(desQ).toString()) ;
		return null ;
	}
	
}
