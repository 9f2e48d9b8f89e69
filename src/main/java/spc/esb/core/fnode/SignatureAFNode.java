/*
 * Signs outgoing messages or verifies incoming ones, using the node configuration of the peer
 * application. sigOrUnsig picks the direction: when true it signs for the receiver's node-app, and
 * when false it verifies for the sender's node-app. The node attributes choose between a body
 * signature over serialized bytes and an element signature carried on the message. If neither is
 * set, nothing happens. A failed verification raises AppException SIG_DECODE, and any other
 * exception is wrapped as SIG_ENCODE or SIG_DECODE.
 */
package spc.esb.core.fnode;

import spc.esb.core.NodeAttr;
import spc.esb.model.NodeVO;
import spc.webos.constant.AppRetCode;
import spc.webos.data.IMessage;
import spc.webos.data.util.MessageUtil;
import spc.webos.exception.AppException;
import spc.webos.flownode.IFlowContext;
import spc.webos.queue.QueueMessage;
import spc.webos.util.StringX;

public class SignatureAFNode extends AbstractCoreFNode{
	/**
	 * Defaults to signing.
	 */
	protected boolean sigOrUnsig = true;
	
	@Override
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		// The node lookup happens outside the try, so a failure here propagates without being
		// wrapped.
		NodeVO nodeVO = this.esbInfoService.getNode(
				this.sigOrUnsig? msg.getRcvNodeApp(): msg.getSndNodeApp());
		NodeAttr nodeAttr = new NodeAttr(nodeVO.getAppAttr());
				
		try{
			if(nodeAttr.isBodySig()){
				if(this.sigOrUnsig){
					// The whole message is serialized, only its body is signed, and the signature
					// is then appended to the serialized bytes.
					byte [] beforeSig = this.converter.serialize(msg);
					byte [] bodyBytes = MessageUtil.getBody(beforeSig);
					String sigStr = this.sigService.sig(msg, nodeVO, bodyBytes);
					
					byte [] afterSig = MessageUtil.addSignature(beforeSig, sigStr.getBytes());
					
					// The signed bytes are stored both as ML_TARGET_BYTES and inside a
					// QueueMessage under MQPUT_QMSG. TimeoutPutAFNode prefers the MQPUT_QMSG
					// buffer.
					msg.setInLocal("ML_TARGET_BYTES", afterSig);
								
		            QueueMessage qmsg = new QueueMessage(msg, afterSig);
		            msg.setInLocal("MQPUT_QMSG", qmsg);
					if(log.isDebugEnabled()) log.debug(new StringBuilder("afterSig:\n").append(new String(afterSig, "UTF-8")).toString());
					
					if(log.isInfoEnabled()) log.info(new StringBuilder(String.valueOf(msg.getMsgSn())).append(" sig success").toString());    			
				}else{
					boolean unsigOK = false;
					// Verification uses the raw request bytes from ML_REQ_BYTES, so the body is
					// checked exactly as it was received.
					byte [] beforeUnsig = (byte [])msg.getInLocal("ML_REQ_BYTES");
					byte [] sigBytes = MessageUtil.getSignature(beforeUnsig);
					byte [] bodyBytes = MessageUtil.getBody(beforeUnsig);
			
					// A missing or empty signature leaves unsigOK false, which leads to the
					// SIG_DECODE exception below.
					if(sigBytes == null || sigBytes.length == 0){
						log.warn("signature not found!!!");
					} else{
						unsigOK = this.sigService.unsig(msg, nodeVO, bodyBytes, new String(sigBytes));
					}

					if(log.isInfoEnabled()) log.info(new StringBuilder(String.valueOf(msg.getMsgSn())).append(" unsig: ").append(unsigOK).toString());						
					if(!unsigOK)throw new AppException(AppRetCode.SIG_DECODE(), new String[] { StringX.null2emptystr(msg.getMsg().get("sndMbrCd"))});				
				}
			}else if(nodeAttr.isElementSig()){
				log.debug("sig by the element...");
				if(this.sigOrUnsig){		
					String sigStr = this.sigService.sig(msg,nodeVO,null);
					// An empty signature string only logs a message, and the message goes out
					// unsigned.
					if(!StringX.nullity(sigStr)){
						if(log.isInfoEnabled())  log.info(new StringBuilder("sig by ele, sig:[").append(sigStr).append("]").toString());
						msg.setSignature(sigStr);			
					}else{
						log.info("sig by element, sigStr is empty!!!");
					}
				}else{
					boolean unsigOK = false;
					unsigOK = this.sigService.unsig(msg,nodeVO, null, msg.getSignature());
					if(!unsigOK)throw new AppException(AppRetCode.SIG_DECODE(), new String[] {StringX.null2emptystr(msg.getMsg().get("sndMbrCd"))});				
				}
				
			}
			
		}catch(AppException ae){
			// AppException is rethrown unchanged so that SIG_DECODE is not wrapped a second time.
			throw ae;
		}catch(Exception e){
			log.error(new StringBuilder(String.valueOf(msg.getMsgSn())).append(" signature exception").toString(), e);
			// The error argument is the receiver member code, unlike the verify failures above,
			// which pass the sender's code.
			throw new AppException(this.sigOrUnsig? AppRetCode.SIG_ENCODE(): AppRetCode.SIG_DECODE(), e, new String[] { StringX.null2emptystr(msg.getMsg().get("rcvMbrCd"))});
		}
		
		return null;
	}
	
	public void setSigOrUnsig(boolean sigOrUnsig) {
		this.sigOrUnsig = sigOrUnsig;
	}
}
