/*
 * Prepares a message for sending after its environment has been set up. It sets the send expiry
 * from the call mode, marks persistence, the correlation ID and the log point, resolves the
 * destination queue, and decides whether the business process runs embedded. It then runs the core
 * translator. For responses it can also map the return code to the ESB code and then to the
 * original sender's code. It reads the IS_SYN variable set by an earlier node, and stores its
 * results in message locals and BPL variables for later nodes.
 */
package spc.esb.core.fnode;

import spc.esb.constant.ESBConfig;
import spc.esb.constant.ESBMsgCode;
import spc.webos.config.AppConfig;
import spc.webos.constant.AppRetCode;
import spc.webos.data.IMessage;
import spc.webos.data.Status;
import spc.webos.exception.AppException;
import spc.webos.flownode.IFlowContext;

/**
 * 数据准备
 * 
 */
public class DataPrepareAFNode extends AbstractCoreFNode {
	/**
	 * MQ输出时的超时时间，称为MQ_expiry，单位为10分之1秒，要求MQ_expiry< validityPeriod * 10 <br>
	 * 该变量expiryDelay表示  validityPeriod - MQ_expiry之间的误差，单位为秒，默认为2秒
	 */
	protected int expiryDelay = 2 ;
	/**
	 * Any non-AppException raised during translation or code mapping is logged and rethrown as an
	 * AppException carrying the sender and receiver applications. AppExceptions pass through
	 * unchanged.
	 */
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		boolean isSyn = (Boolean)msg.getBplVariable("IS_SYN") ;
		if(! isSyn){
			msg.setExpirySeconds(-1) ;
		}else if(msg.isRequestMsg()){
			// Synchronous requests expire expiryDelay seconds before the message timeout,
			// expressed in tenths of a second. For example, a timeout of 30 with the default delay
			// of 2 gives (30-2)*10 = 280. Asynchronous messages get -1, and synchronous responses
			// get a fixed 3000.
			msg.setExpirySeconds((msg.getAttr().timeout() - expiryDelay) * 10) ;
		}else{
			msg.setExpirySeconds(3000) ;
		}
		msg.setInLocal("isPersist", msg.getAttr().isPersist()? "1":"0") ;
		
		// The correlation ID is the byte form of the MQ correlation ID string, using the platform
		// default charset.
		msg.setCorrelationID(msg.getMQCorId().getBytes()) ;
		
		if(msg.isRequestMsg())
			msg.setBplVariable("LOGPOINT", "1") ;
		else
			msg.setBplVariable("LOGPOINT", "3") ;
		
		String desQ = routeService.getQname(msg) ;
		msg.setInLocal("SND_QNAME",desQ) ;
		
		if(log.isInfoEnabled()) log.info(new StringBuilder("desQ:").append(desQ).toString()) ;
		boolean embedBPL = (Boolean)AppConfig.getInstance()
			.getProperty(ESBConfig.MB_embedBPL, true) ;
		// True only when the MB_embedBPL setting (default true) is on and the destination queue
		// name starts with REQ.JBPM or REP.JBPM.
		msg.setBplVariable("EMBED_BPL", embedBPL &&(desQ.startsWith("REQ.JBPM") || desQ.startsWith("REP.JBPM") ) );
		try{
			if(log.isDebugEnabled())
				log.debug(new StringBuilder("before translator msg:").append(msg.toXml(true)).toString()) ;
			coreService.translator(msg);
			if(log.isDebugEnabled())
				log.debug(new StringBuilder("after translator msg:").append(msg.toXml(true)).toString()) ;
			
			// Return codes are mapped only on responses and only when mapping is enabled.
			if(isMappingRetCd() && (! msg.isRequestMsg())){
				Status status = msg.getStatus() ;
				// A status that already belongs to the ESB keeps its code. Any other application's
				// code is translated into the ESB code through the retcd field value mapping.
				String esbRetCd = status.getAppCd().equals(ESBMsgCode.APPCD_ESB)? 
						status.getRetCd():
						esbInfoService.getESBValueFVM("retcd",  //对ESB retcd字段进行翻译
							status.getAppCd(),status.getRetCd()) ;
				if(! status.getRetCd().equals(esbRetCd)){
					if(log.isInfoEnabled()) 
						log.info(new StringBuilder().append(status.getAppCd()).append("-Retcd:")
							.append(status.getRetCd()).append(", ESB-RetCd:").append(esbRetCd).toString()) ;
					status.setRetCd(esbRetCd) ;
					msg.setStatus(status) ;
				}
				
				// The ESB code is then translated into the code the original sender's application
				// expects. The result is left in the local sndRetCd and is not written back into
				// the status.
				String sndRetCd = esbInfoService.getRcvValueFVM("retcd",  //对发送方retcd字段进行翻译
					msg.getRefSndNodeApp(),esbRetCd) ;
				
				if(! sndRetCd.equals(esbRetCd) ){
					if(log.isInfoEnabled()) 
						log.info(new StringBuilder().append(msg.getRefSndNodeApp()).append("-Retcd:")
							.append(sndRetCd).append(", ESB-RetCd:").append(esbRetCd).toString()) ;
				}
				msg.setInLocal("sndRetCd", sndRetCd) ;
				
			}
			
		}catch(AppException ae){
			throw ae ;
		}catch(Exception e){
			log.warn("translate exception", e) ;
			throw new AppException(AppRetCode.ENCRYPT_TRANSLATE(),
				new String[]{msg.getSndNodeApp(),msg.getRcvNodeApp()}) ;
		}
		return null ;
	}

	/**
	 * 获得 MQ_expiry - validityPeriod 之间的误差
	 */
	public int getExpiryDelay() {
		return expiryDelay;
	}

	/**
	 * 设置 MQ_expiry - validityPeriod 之间的误差
	 * @param expiryDelay 默认为2秒
	 */
	public void setExpiryDelay(int expiryDelay) {
		this.expiryDelay = expiryDelay;
	}

}
