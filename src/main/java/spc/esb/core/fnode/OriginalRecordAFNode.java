/*
 * Records a failed message: it converts the flow's exception into the message status and logs the
 * original received bytes. Field validation errors are added to the response. Other exceptions
 * that are not AppExceptions are logged as undefined. Any exception raised here is logged and
 * swallowed.
 */
package spc.esb.core.fnode;

import spc.webos.data.IMessage;
import spc.webos.data.validator.MessageErrors;
import spc.webos.exception.AppException;
import spc.webos.exception.MsgErrException;
import spc.webos.flownode.IFlowContext;
import spc.webos.util.SystemUtil;

/**
 * 原始消息记录
 * 
 */
public class OriginalRecordAFNode extends AbstractCoreFNode{

	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		try{
			
			Throwable t = msg.getEx();			
		
			msg.setStatus(SystemUtil.ex2status(msg.getFixedErrDesc(), t));
			

			
			if(t instanceof MsgErrException){
				MsgErrException msgerr = (MsgErrException)t ;
				MessageErrors errors = msgerr.getErrors() ;
				if(errors.getErrorCount() > 0)
					msg.getResponse().set(errors.toCNode()) ;
			} else if ( ! (t instanceof AppException) )
				log.warn("undefined ex:",t) ;
			
			// ML_REQ_BYTES holds the raw received bytes. They are decoded as UTF-8 for the error
			// log whatever their real encoding.
			byte origmsg[] = (byte[])msg.getInLocal("ML_REQ_BYTES");
			log.error(
					new StringBuilder("OriginalRecordAFNode print Original Msg, length[")
					.append(origmsg.length).append("]:\n").append(new String(origmsg,"UTF-8")).toString()
				) ;

		}catch (Exception e) {
			log.error("Exception in OriginalRecordAFNode:",e) ;
		}
		return null ;
	}


	
	
	
}
