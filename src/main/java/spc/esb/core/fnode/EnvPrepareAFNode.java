/*
 * Validates a received message and fills in its runtime environment before processing continues.
 * It checks the header, then looks up the message attributes by message code. Requests may be
 * remapped, defaulted, given a receiver serial number and priority, checked for authorization and
 * validated. Responses are defaulted and validated, and broadcast responses are rejected. Along
 * the way it sets the IS_REVERTIBLE_ERR variable, which tells later error handling whether a
 * failure may be answered. The final step copies attribute flags into BPL variables that later
 * nodes read, such as IS_SYN.
 */
package spc.esb.core.fnode;

import spc.esb.constant.ESBRetCode;
import spc.esb.model.MessageVO;
import spc.webos.constant.AppRetCode;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.exception.AppException;
import spc.webos.exception.MsgErrException;
import spc.webos.flownode.IFlowContext;
import spc.webos.util.StringX;

/**
 * 环境数据准备
 * 
 */
public class EnvPrepareAFNode extends AbstractCoreFNode{
	
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		log.info(new StringBuilder().append("isRequest=").append(msg.isRequestMsg())
				.append("---receive msg--->").append(msg.getMsgSn()).append("/").append(msg.getRefMsgSn()).toString());
		try{
			coreService.validateHdr(msg) ;	
		}catch(MsgErrException me){
			// A header validation failure is marked not revertible before it is rethrown.
			msg.setBplVariable("IS_REVERTIBLE_ERR", Boolean.FALSE) ;
			throw me ;
		}
		
		// For an unknown message code, a request error is always revertible. A response takes its
		// attributes from the code of the request it answers, and is revertible unless that
		// request was a broadcast. Both cases then throw MSGCD_NOTFOUND.
		if(msgDefService.getMsgAttr(msg.getMsgCd()) == null ){
			if(msg.isRequestMsg() ){
				msg.setBplVariable("IS_REVERTIBLE_ERR", Boolean.TRUE) ;		
			}else{
				//对于应答消息执行来说，应参考发起的请求消息代码，判断该应答是否应回复对端
				msg.setAttr(msgDefService.getMsgAttr(msg.getRefMsgCd())) ;
				if(msg.getAttr().isBroadcast())
					msg.setBplVariable("IS_REVERTIBLE_ERR", Boolean.FALSE) ;
				else
					msg.setBplVariable("IS_REVERTIBLE_ERR", Boolean.TRUE) ;
			}
			
			throw new AppException(AppRetCode.MSGCD_NOTFOUND()) ;	
		}
		
		msg.setAttr(msgDefService.getMsgAttr(msg.getMsgCd())) ;
		msg.setBplVariable("IS_REVERTIBLE_ERR", Boolean.TRUE) ;
		
		// Fetched before any mapping, so the default receiver application below comes from the
		// original message code.
		MessageVO msgVO =  msgDefService.getMessage(msg.getMsgCd()) ;
		
		if(msg.isRequestMsg()){
			//应答消息无需做映射
			if(msgMappingService != null && msg.getAttr().isNeedMapping()){
				msgMappingService.mapping(msg) ;
				// Mapping can change the message code, so the attributes are looked up again, and
				// a mapped code with no definition is rejected.
				if(msgDefService.getMsgAttr(msg.getMsgCd()) == null ){
					throw new AppException(AppRetCode.MSGCD_NOTFOUND()) ;	
				}
				msg.setAttr(msgDefService.getMsgAttr(msg.getMsgCd())) ;
				
			
			}
			if(msg.getAttr().isEcho()){//对于回显服务，请求消息将MB属性写入MB节点内
				ICompositeNode request = msg.getRequest() ;
				// Echo services copy the MB environment into an MB node of the request, or of the
				// response on the return path.
				request.set("MB", env(null)) ;
				msg.setRequest(request) ;
			}
			
			if( StringX.nullity( msg.getRcvApp()) ){
				// Only a blank receiver is defaulted, here to the receiver application defined for
				// the message.
				msg.setRcvAppCd(msgVO.getRcvAppCd());
			}
			
			if( StringX.nullity( msg.getCallType()) ){
				msg.setCallType(msg.getAttr().isAsyn() ? "ASYN":"SYN");
			}
			
			//分配RcvAppSN
			coreService.genRcvAppSN(msg);
			
			msg.setInLocal("priority", coreService.priority(msg) );
			msg.setInLocal("isReqMsg", "1");
			
			
			// Authorization comes after the receiver application, call type and receiver serial
			// number are set.
			if(! authService.isAuth(msg)) 				
				throw new AppException(AppRetCode.FLOW_UNAUTH(),
					new String[]{msg.getMsgCd(),msg.getSndNodeApp()}) ;
			
			if(! (msg.getAttr().isMbConvert())) //协议进行过MB转换的消息，不进行消息体校验
				coreService.validateBody(msg) ;
			
			coreService.applyFCRes(msg);
			
		}else{
			if(msg.getAttr().isEcho()){//对于回显服务，应答消息将MB属性写入应答体的MB节点内
				ICompositeNode response = msg.getResponse();
				response.set("MB", env(null));
				msg.setResponse(response);
			}
			
			if( StringX.nullity( msg.getRcvApp()) ){
				// A response with no receiver goes back to the sender application of the original
				// request.
				msg.setRcvAppCd(msg.getRefSndApp());
			}
			
			// A response to a broadcast is never returned: the error is marked not revertible and
			// ESB's MSG_BRD_NOTRETURN is thrown.
			if(msg.getAttr().isBroadcast()){
				msg.setBplVariable("IS_REVERTIBLE_ERR", Boolean.FALSE) ;
				throw new AppException(ESBRetCode.MSG_BRD_NOTRETURN()) ;
			}
			msg.setInLocal("isReqMsg", "0");
			if( ! (msg.getAttr().isMbConvert()) ) //协议进行过MB转换的消息，不进行消息体校验
				coreService.validateBody(msg) ;
		}
		
		// Falls back to the MB entry time. PreHandleAFNode writes inMBTm as yyyyMMddHHmmssSSS, so
		// substring(8) keeps only the HHmmssSSS part.
		if(StringX.nullity(msg.getSndTm()))
			msg.setSndTm(msg.getInLocal("inMBTm").toString().substring(8));
		
		msg.setBplVariable("NEED_UNSIG", 
				msg.getAttr().isMbSig() && msg.getAttr().isSndSig());
		msg.setBplVariable("NEED_SIG", //由消息来决定是否需要签名
				msg.getAttr().isMbSig());
		msg.setBplVariable("IS_SYN", msg.isSynCall());
		msg.setBplVariable("IS_INSYN_JOURNAL", msg.getAttr().isInSynJournal());
		msg.setBplVariable("IS_OUTSYN_JOURNAL", msg.getAttr().isOutSynJournal());
		msg.setBplVariable("NEED_WATCH_TIMEOUT", msg.getAttr().isWatchTimeout());
		
		// Broadcasts are forced non-revertible again because IS_REVERTIBLE_ERR was set to TRUE
		// above.
		if(msg.getAttr().isBroadcast())
			msg.setBplVariable("IS_REVERTIBLE_ERR", Boolean.FALSE) ;
		
		msg.setBplVariable("IS_ESB_RETURN_RECEIPT", msg.getAttr().isEsbReturnReceipt());
		return null ;
	}
	
}
