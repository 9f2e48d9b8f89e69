/*
 * Turns the incoming message, in place, into a receipt addressed to its original sender. execute
 * calls makeReceipt first, which saves the reference fields from the original header, clears the
 * header and rebuilds it with the ESB as sender, a success status and BPL flags. execute then sets
 * the expiry, the correlation id and the destination queue, and can map the return code into the
 * sender application's own code. Any exception is logged and not rethrown, so the flow continues
 * and execute always returns null.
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

public class ReceiptPrepareAFNode extends AbstractCoreFNode {
	@Override
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		try {
			// The receipt is built first so that the return-code mapping below reads the new
			// success status instead of the request's status.
			makeReceipt(msg);

			// LOGPOINT 3 is the value SynLogAFNode gives a non-request message whose LOGPOINT is
			// already set.
			msg.setBplVariable("LOGPOINT", "3");
			msg.setExpirySeconds(3000);
			msg.setCorrelationID(msg.getMQCorId().getBytes());

			String desQ = routeService.getQname(msg);
			msg.setInLocal("SND_QNAME", desQ);

			if (log.isInfoEnabled())
				log.info(new StringBuilder("receipt-desQ:").append(desQ)
						.toString());

			// The ESB return code is translated through the "retcd" mapping for the original
			// sender's node-app, and the result is kept as the local variable sndRetCd. The log
			// line is written only when the two codes differ.
			if (isMappingRetCd()) {
				String esbRetCd = msg.getStatus().getRetCd();
				String sndRetCd = this.esbInfoService.getRcvValueFVM(
						"retcd", msg.getRefSndNodeApp(), esbRetCd);

				if (!sndRetCd.equals(esbRetCd) && log.isInfoEnabled()) {
					log.info(new StringBuilder(String.valueOf(msg.getRefSndNodeApp()))
							.append("-Retcd:").append(sndRetCd)
							.append(", ESB-RetCd:").append(esbRetCd)
							.toString());
				}

				msg.setInLocal("sndRetCd", sndRetCd);
			}

			if (log.isDebugEnabled())
				log.debug(new StringBuilder("ReceiptPrepareAFNode print msg:\n")
						.append(msg.toXml(true)).toString());
		} catch (Exception e) {
			// The exception is swallowed, so a failure can leave the message half rebuilt without
			// stopping the flow.
			log.error("Exception in ReceiptPrepareAFNode", e);
		}

		return null;
	}

	/**
	 * The original values are read before the header is cleared below, because they become the
	 * ref* fields of the receipt.
	 */
	private void makeReceipt(IMessage msg) throws Exception {
		ICompositeNode hdrmsg = msg.getMsg();
		String refMsgCd = msg.getMsgCd();
		String refCallTyp = msg.getCallType();
		// An empty call type falls back to ASYN or SYN, taken from the message attribute.
		if (StringX.nullity(refCallTyp))
			refCallTyp = msg.getAttr().isAsyn() ? "ASYN" : "SYN";

		String refSeqNb = StringX.null2emptystr(hdrmsg.get("seqNb"));
		String refSndMbrCd= msg.getSndNode(); 
		String refSndAppCd = msg.getSndApp();
		String refSndDt = StringX.null2emptystr(hdrmsg.get("sndDt"));

		msg.clearHeader();

		msg.setVersion("1.0");

		String dt = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS");
		String sn = String.valueOf(SystemUtil.getTimeSN(8))
				+ SystemUtil.random(7);
		// sndDt keeps the original send date, but sndTm is the current time. Characters 8 to 13 of
		// the yyyyMMddHHmmssSSS stamp are the hours, minutes and seconds.
		hdrmsg.set("sndDt", refSndDt);
		hdrmsg.set("sndTm", dt.substring(8, 14));
		hdrmsg.set("seqNb", sn);

		hdrmsg.set("msgCd", ESBMsgCode.MSGCD_COMM_RECEIPT());
		hdrmsg.set("sndAppCd", ESBMsgCode.APPCD_ESB);
		hdrmsg.set("rcvAppCd", refSndAppCd);

		hdrmsg.set("refMsgCd", refMsgCd);
		hdrmsg.set("refCallTyp", refCallTyp);
		// Member codes are written only when the original sender had one. Otherwise the receipt
		// carries no member fields at all.
		if(refSndMbrCd.length() > 0){
			hdrmsg.set("sndMbrCd", ESBMsgCode.SELF_NODECODE);
			hdrmsg.set("rcvMbrCd", refSndMbrCd);
			hdrmsg.set("refSndMbrCd", refSndMbrCd);
		}
		
		hdrmsg.set("refSndAppCd", refSndAppCd);
		hdrmsg.set("refSndDt", refSndDt);
		hdrmsg.set("refSeqNb", refSeqNb);

		// The comparison ignores case, so "syn" also sets IS_SYN to true. Any other value sets it
		// to false.
		if (refCallTyp.equalsIgnoreCase("SYN")) {
			msg.setBplVariable("IS_SYN", Boolean.TRUE);
		} else {
			msg.setBplVariable("IS_SYN", Boolean.FALSE);
		}

		Status status = new Status();
		status.setRetCd(ESBRetCode.SUCCESS());
		if(refSndMbrCd.length() > 0)
			status.setMbrCd(ESBMsgCode.SELF_NODECODE);
		status.setAppCd(ESBMsgCode.APPCD_ESB);
		msg.setStatus(status);
		msg.setBplVariable("IS_INSYN_JOURNAL", msg.getAttr().isInSynJournal());
		msg.setBplVariable("IS_OUTSYN_JOURNAL", msg.getAttr().isOutSynJournal());
		// Receipts are marked as not needing a signature.
		msg.setBplVariable("NEED_SIG", Boolean.FALSE);
	}
}
