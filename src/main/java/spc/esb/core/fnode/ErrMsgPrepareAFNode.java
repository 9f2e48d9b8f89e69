/*
 * Turns a message whose flow failed into an error reply for its sender, and prepares it for
 * sending. A failed request is rebuilt with a new ESB-originated header that points back at the
 * original request. A failed response keeps its header, but its status is replaced and its sync
 * mode and signing flags are recomputed. Both paths then get the same log point, expiry,
 * correlation ID, destination queue, translation and optional return-code mapping. Every exception
 * is logged and swallowed, so this node never fails the flow itself.
 */
package spc.esb.core.fnode;

import spc.esb.constant.ESBMsgCode;
import spc.esb.model.NodeVO;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.data.Status;
import spc.webos.data.validator.MessageErrors;
import spc.webos.exception.MsgErrException;
import spc.webos.flownode.IFlowContext;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

/**
 * 错误消息构建
 * 
 */
public class ErrMsgPrepareAFNode extends AbstractCoreFNode{

	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		try{
			if(msg.isRequestMsg()) requestErr(msg) ;
			else responseMsg(msg) ;
			// Both directions use log point 3 and the fixed 3000 expiry that DataPrepareAFNode
			// gives synchronous responses.
			msg.setBplVariable("LOGPOINT", "3");
			msg.setExpirySeconds(3000);
			msg.setCorrelationID(msg.getMQCorId().getBytes()) ;
			
			String desQ = routeService.getQname(msg);
			msg.setInLocal("SND_QNAME",desQ) ;
			
			if(log.isInfoEnabled()) log.info(new StringBuilder("error-desQ:").append(desQ).toString()) ;
			coreService.translator(msg);
			
			// Unlike DataPrepareAFNode, this also runs for requests. It maps the status code
			// directly, because ex2status produced it.
			if(isMappingRetCd()){
				String esbRetCd = msg.getStatus().getRetCd() ;
				String sndRetCd = esbInfoService.getRcvValueFVM("retcd",  //对发送方retcd字段进行翻译
						msg.getRefSndNodeApp(),esbRetCd) ;
				if(! sndRetCd.equals(esbRetCd) 
						&& log.isInfoEnabled()){
					log.info(new StringBuilder().append(msg.getRefSndNodeApp()).append("-Retcd:")
						.append(sndRetCd).append(", ESB-RetCd:").append(esbRetCd).toString()) ;
				}
				msg.setInLocal("sndRetCd", sndRetCd) ;
			}
			
			if( log.isDebugEnabled())
				log.debug(new StringBuilder("ErrMsgPrepareAFNode print msg:\n")
						.append(msg.toXml(true)).toString()) ;
		}catch (Exception e) {
			log.error("Exception in ErrMsgPrepareAFNode",e) ;
		}
		return null ;
	}

	/**
	 * 请求方向消息转回
	 * @param msg
	 * @throws Exception
	 */
	private void requestErr(IMessage msg)throws Exception{
		
			// Captures the original call type, sequence number, sender and send date before
			// clearHeader. The new header then records them as ref fields and addresses the reply
			// to the original sender application.
			ICompositeNode hdrmsg = msg.getMsg();
			String refMsgCd = msg.getMsgCd();
			String refCallTyp = msg.getCallType();			
			if( StringX.nullity(refCallTyp) ){	
				// A blank call type is derived from the message attributes.
				refCallTyp = msg.getAttr().isAsyn()? "ASYN":"SYN" ;
			}
			String refSeqNb = StringX.null2emptystr(hdrmsg.get("seqNb"));
			String refSndMbrCd = msg.getSndNode();
			String refSndAppCd = msg.getSndApp();
			String refSndDt = StringX.null2emptystr(hdrmsg.get("sndDt"));
			
			msg.clearHeader();
			msg.setVersion("1.0");
			
			String dt = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS");
			
			// The new sequence number joins an 8-digit time serial with 7 random characters.
			String sn = new StringBuilder(String.valueOf(SystemUtil.getTimeSN(8)))
				.append(SystemUtil.random(7)).toString();
			
			hdrmsg.set("sndDt", refSndDt);
			// Characters 8 to 14 of the yyyyMMddHHmmssSSS timestamp give the HHmmss send time.
			hdrmsg.set("sndTm", dt.substring(8,8+6));
			hdrmsg.set("seqNb", sn);
			hdrmsg.set("msgCd", ESBMsgCode.MSGCD_REQERR());
			hdrmsg.set("sndAppCd", ESBMsgCode.APPCD_ESB);
			hdrmsg.set("rcvAppCd", refSndAppCd);
			hdrmsg.set("refMsgCd", refMsgCd);

			hdrmsg.set("refCallTyp", refCallTyp);
			
			// Member codes are written only when the original sender had one. Otherwise the status
			// member code is also cleared further down.
			if(refSndMbrCd.length() > 0){
				hdrmsg.set("sndMbrCd", ESBMsgCode.SELF_NODECODE);
				hdrmsg.set("rcvMbrCd", refSndMbrCd);
				hdrmsg.set("refSndMbrCd", refSndMbrCd);
			}
			hdrmsg.set("refSndAppCd",  refSndAppCd);
			hdrmsg.set("refSndDt", refSndDt);
			hdrmsg.set("refSeqNb", refSeqNb);
			
			msg.setMsg(hdrmsg);
			
			
			if(refCallTyp.equalsIgnoreCase("SYN")){
				msg.setBplVariable("IS_SYN", Boolean.TRUE);
			}else{
				msg.setBplVariable("IS_SYN", Boolean.FALSE);
			}

			
			Throwable t = msg.getEx();			
			log.warn("Exception in req message flow:", t) ;
			msg.setStatus(SystemUtil.ex2status(msg.getFixedErrDesc(), t));
			
			// For message validation errors, each collected field error is added to the response
			// body.
			if(t instanceof MsgErrException){
				MsgErrException msgerr = (MsgErrException)t ;
				MessageErrors errors = msgerr.getErrors() ;
				if(errors.getErrorCount() > 0)
					msg.getResponse().set(errors.toCNode()) ;
			}
				
			if(refSndMbrCd.length() == 0 ){
				Status st = msg.getStatus() ;
				st.setMbrCd(null);
				msg.setStatus(st);
			}
			// Error replies to requests skip synchronous journaling and are never signed.
			msg.setBplVariable("IS_INSYN_JOURNAL", Boolean.FALSE );
			msg.setBplVariable("IS_OUTSYN_JOURNAL", Boolean.FALSE );
			msg.setBplVariable("NEED_SIG", Boolean.FALSE);
		
			
	}
	
	/**
	 * Rebuilds the status and signing flag for a response whose flow failed.
	 */
	private void responseMsg(IMessage msg)throws Exception{
		// IS_SYN is derived only when no earlier node set it. A non-blank refCallTyp decides it,
		// and a blank one falls back to the message attributes.
		if(msg.getBplVariable("IS_SYN") == null ){
			boolean isSyn = true;
			String refCalltyp = StringX.null2emptystr(msg.getMsg().get("refCallTyp")) ;
			if(refCalltyp.length() == 0 ){
				isSyn = ! msg.getAttr().isAsyn() ;
			}else{
				isSyn = "SYN".equalsIgnoreCase(refCalltyp);
			}
				
			msg.setBplVariable("IS_SYN", isSyn);
			
		}
		
		
		Throwable t = msg.getEx() ;
		log.warn("Exception in rep message flow:", t) ;
		Status status = SystemUtil.ex2status(msg.getFixedErrDesc(), t);
		
		if( StringX.null2emptystr( msg.getMsg().get("sndMbrCd") ).length()>0  )
			status.setMbrCd( ESBMsgCode.SELF_NODECODE);
		
		// The error is always reported as an ESB status.
		status.setAppCd( ESBMsgCode.APPCD_ESB); 
		msg.setStatus(status);
		
		boolean isSig = false;
		String refSndMbrCd = StringX.null2emptystr(msg.getMsg().get("refSndMbrCd"));
		NodeVO rcvNodeVo = esbInfoService.getNode(msg.getRefSndNodeApp());
		// Replies to a request that came from this node's own member are not signed. Otherwise
		// signing needs both the message signature attribute and a signature bean on the receiving
		// node.
		if( ! refSndMbrCd.equals(ESBMsgCode.SELF_NODECODE) )
			isSig = msg.getAttr().isSig() && !StringX.nullity(rcvNodeVo.getSigBeanId()) ;
	
		msg.setBplVariable("NEED_SIG", isSig);
	}
}
