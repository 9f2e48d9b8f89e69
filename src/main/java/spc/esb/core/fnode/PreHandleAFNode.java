/*
 * Runs first on a received message. It stamps the entry time and broker tag into message locals
 * and logs version information. If the raw bytes are a SOAP envelope, it replaces the message's
 * transaction with the one decoded from SOAP.
 */
package spc.esb.core.fnode;

import spc.webos.config.AppConfig;
import spc.webos.data.IMessage;
import spc.webos.data.converter.SOAPConverter;
import spc.webos.flownode.IFlowContext;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

/**
 * 消息预处理
 * 
 */
public class PreHandleAFNode extends AbstractCoreFNode {
	
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		String inTime = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS") ;
		// Later nodes depend on this yyyyMMddHHmmssSSS stamp, for example EnvPrepareAFNode derives
		// a missing send time from it.
		msg.setInLocal("inMBTm", inTime) ;
		// String.valueOf turns a null broker name into the text "null" instead of failing.
		msg.setInLocal("bkeg", new StringBuilder(String.valueOf(getBrokerName())).append("|EG00").toString()) ;
		if(log.isInfoEnabled())
			log.info(new StringBuilder("\n---------- program version:1.2_20120701 ;database version: ")
				.append(AppConfig.getInstance().getLastDBVerDt())
				.append(" ------------").toString()) ;
		byte srcmsg[] = (byte[])msg.getInLocal("ML_REQ_BYTES") ;
		if(log.isTraceEnabled())
			log.trace(new StringBuilder("xml:[[[")
				.append(new String(srcmsg,"UTF-8")).append("]]]\nbase64:")
				.append(new String(StringX.encodeBase64(srcmsg))).toString());
			
			
		if(SOAPConverter.isSOAP(srcmsg)){
			log.info("It is a SOAP msg!!!!");
			IMessage soapmsg = soapConverter.deserialize(srcmsg);
			// Only the transaction is copied from the deserialized SOAP message. Non-SOAP bytes
			// leave the message as it is.
			msg.setTransaction(soapmsg.getTransaction());
		}

		return null ;
	}
	
	
}
