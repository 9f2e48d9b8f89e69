/*
 * Sends the current flow message through the ESB endpoint and puts the reply back onto that
 * message. In the default mode the whole message is executed and its transaction body is replaced
 * by the reply's. In the other mode raw request bytes from a local variable are sent, and the raw
 * reply bytes are stored back as another local variable. A missing call type is filled from the
 * configured default before sending.
 */
package spc.esb.acceptor.fnode;

import spc.webos.data.IMessage;
import spc.webos.data.converter.IMessageConverter;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.endpoint.ESB;
import spc.webos.endpoint.Executable;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.util.StringX;

/**
 * 请求消息从上一流程拿到，并将返回消息放回上一流程的msg中本地变量
 */
public class ESBCallAFNode extends AbstractFNode {

	protected ESB esb = ESB.getInstance();
	protected boolean usingCurMsg = true;
	protected IMessageConverter converter = new XMLConverter2(false);

    /**
     * Default call type, applied only when the incoming message carries none.
     */
    protected String  callType = "SYN";

	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		if (log.isDebugEnabled())
			log.debug("ESB Call REQ: " + msg.toXml(true));
        if (StringX.nullity(msg.getCallType())) {
            msg.setCallType(callType);  // 设置类型:同步/异步
        }

		try {
			if (this.usingCurMsg) {
				IMessage repmsg = this.esb.execute(msg);
				msg.setTransaction(repmsg.getTransaction());

			} else {
				log.debug("put rep bytes to local...");
				// The reply queue name is "REP." followed by the sending application code.
				Executable exe = new Executable(msg.getMQCorId(),
						(byte[]) msg.getInLocal("ML_REQ_BYTES"), 0,
						"REP." + msg.getSndApp());
				this.esb.execute(exe);
				msg.setInLocal("ML_REP_BYTES", exe.response);
			}

		} catch (Exception e) {
			log.info("ESB Call exception, remove OriginalBytes!!!");
			// 删除消息引用
			msg.setOriginalBytesPlainStr(null);
			throw e;
		}
		return null;
	}

	public void setEsb(ESB esb) {
		this.esb = esb;
	}

	public void setUsingCurMsg(boolean usingCurMsg) {
		this.usingCurMsg = usingCurMsg;
	}

	public void setConverter(IMessageConverter converter) {
		this.converter = converter;
	}

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
