/*
 * Turns a request, in place, into a timeout error reply addressed to its original sender. The
 * message attributes are reloaded by message code. The header is then rebuilt as MSGCD_REQERR from
 * the ESB, with a CMMN_BUF_TIMEOUT status. After that the same expiry, correlation id, routing and
 * return-code mapping as for receipts are applied. Exceptions are logged and not rethrown.
 */
package spc.esb.core.fnode;

import spc.esb.constant.ESBMsgCode;
import spc.esb.constant.ESBRetCode;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.data.Status;
import spc.webos.flownode.IFlowContext;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

public class TimeoutMsgPrepareAFNode extends AbstractCoreFNode {
    @Override
    public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
        try {
        	// The attributes are reloaded first because makeTimeoutMsg reads isAsyn,
        	// isInSynJournal and isOutSynJournal from them.
        	msg.setAttr(this.msgDefService.getMsgAttr(msg.getMsgCd()));
            makeTimeoutMsg(msg);
            
            msg.setExpirySeconds(3000);
            msg.setCorrelationID(msg.getMQCorId().getBytes());
            
	        String desQ	= this.routeService.getQname(msg);
			msg.setInLocal("SND_QNAME", desQ);  
			
			if(log.isInfoEnabled()) log.info(new StringBuilder("timeout-desQ:").append(desQ).toString());
			
			if(isMappingRetCd()){
				String esbRetCd = msg.getStatus().getRetCd();
				// The status set by makeTimeoutMsg is mapped into the sender's own return code
				// through the "retcd" mapping.
				String sndRetCd = this.esbInfoService.getRcvValueFVM("retcd", 
						msg.getRefSndNodeApp(), esbRetCd);
				
				if(!sndRetCd.equals(esbRetCd)){
					if(log.isInfoEnabled()) 
						log.info(new StringBuilder(String.valueOf(msg.getRefSndNodeApp()))
								.append("-Retcd:")
								.append(sndRetCd).append(", ESB-RetCd:").append(esbRetCd).toString());
				}
				
				msg.setInLocal("sndRetCd", sndRetCd);
			}
			
            if (log.isDebugEnabled()) log.debug(new StringBuilder("TimeoutMsgPrepareAFNode print msg:\n").append(msg.toXml(true)).toString());
        } catch (Exception e) {
            log.error("Exception in TimeoutMsgPrepareAFNode", e);
        }

        return null;
    }

    private void makeTimeoutMsg(IMessage msg) {
        String refMsgCd = msg.getMsgCd();
        // Unlike the receipt, the call type is taken from getRefCallType. It falls back to the
        // attribute when it is empty.
        String refCallTyp = msg.getRefCallType();
		if(StringX.nullity(refCallTyp))	refCallTyp = msg.getAttr().isAsyn() ? "ASYN" : "SYN";
        String refSeqNb = StringX.null2emptystr(msg.getMsg().get("seqNb"));
        // The member code comes from the header, with null turned into "", so a missing code skips
        // all the member fields below.
        String refSndMbrCd = StringX.null2emptystr(msg.getMsg().get("sndMbrCd"));
        String refSndAppCd = StringX.null2emptystr(msg.getMsg().get("sndAppCd"));
        String refSndDt = StringX.null2emptystr(msg.getMsg().get("sndDt"));

        msg.clearHeader();

        msg.setVersion("1.0");

        String dt = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS");
        // The new sequence number is a time-based serial from getTimeSN(8) followed by
        // SystemUtil.random(7).
        String sn = String.valueOf(SystemUtil.getTimeSN(8)) + SystemUtil.random(7);
		ICompositeNode cnode = msg.getMsg();
        cnode.set("sndDt", refSndDt);
        // sndTm is the hours, minutes and seconds of the current stamp, while sndDt keeps the
        // original date.
        cnode.set("sndTm", dt.substring(8, 14));
        cnode.set("seqNb", sn);

        cnode.set("msgCd", ESBMsgCode.MSGCD_REQERR());
        cnode.set("sndAppCd", ESBMsgCode.APPCD_ESB);
        cnode.set("rcvAppCd", refSndAppCd);

        cnode.set("refMsgCd", refMsgCd);
        cnode.set("refCallTyp", refCallTyp);
       
        // sndMbrCd becomes this node's code; the reply goes back to the original sender's member.
        if(refSndMbrCd.length() > 0){
			cnode.set("sndMbrCd", ESBMsgCode.SELF_NODECODE);
			cnode.set("rcvMbrCd", refSndMbrCd);
			cnode.set("refSndMbrCd", refSndMbrCd);
		}
        cnode.set("refSndAppCd", refSndAppCd);
        cnode.set("refSndDt", refSndDt);
        cnode.set("refSeqNb", refSeqNb);

        if (refCallTyp.equalsIgnoreCase("SYN")) {
            msg.setBplVariable("IS_SYN", Boolean.TRUE);
        } else {
            msg.setBplVariable("IS_SYN", Boolean.FALSE);
        }

        Status status = new Status();
        status.setRetCd(ESBRetCode.CMMN_BUF_TIMEOUT());
        if(refSndMbrCd.length() > 0)
        	status.setMbrCd(ESBMsgCode.SELF_NODECODE);
        // Unlike a receipt, the timeout status also records the local host IP and a fixed
        // description.
        status.setIp(SystemUtil.LOCAL_HOST_IP);
        status.setAppCd(ESBMsgCode.APPCD_ESB);
        status.setDesc("交易超时");
        msg.setStatus(status);

        msg.setBplVariable("IS_INSYN_JOURNAL", msg.getAttr().isInSynJournal());
        msg.setBplVariable("IS_OUTSYN_JOURNAL", msg.getAttr().isOutSynJournal());
        // LOGPOINT is forced to 3, so SynLogAFNode keeps it at 3 for this reply.
        msg.setBplVariable("LOGPOINT", "3");
        msg.setBplVariable("NEED_SIG", Boolean.FALSE);
    }
}
