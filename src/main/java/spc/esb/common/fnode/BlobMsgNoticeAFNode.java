/*
 * Builds a notice message from the report transaction stored in the message's local variables and
 * puts it into a buffer named after the request's queue.
 */
package spc.esb.common.fnode;

import spc.webos.buffer.IBuffer;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.data.Message;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.flownode.impl.ReportAFNode;
import spc.webos.queue.QueueMessage;

public class BlobMsgNoticeAFNode extends AbstractFNode{


	@SuppressWarnings("unchecked")
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		ICompositeNode transaction = (ICompositeNode) msg.getInLocal(ReportAFNode.RPT_MSG_KEY); 
		QueueMessage qmsg = (QueueMessage)msg.getInLocal("ML_REQ_QUEUEMSG");
		// The buffer name is the queue name with its last five characters removed; a name shorter
		// than five characters throws.
		String qname = qmsg.qname.substring(0,qmsg.qname.length()-5);
		Message noticemsg = new Message(transaction);
		noticemsg.init(); // 设置一些内部字段
		
		if(log.isDebugEnabled()){
			log.debug("notice qname:"+qname+", msg:"+noticemsg.toXml(true));
		}
		
		IBuffer buf = (IBuffer) IBuffer.BUFFERS.get(qname);
		if(buf!=null)
			buf.put(noticemsg);
		else
			log.warn("notice buf("+qname+") is null!!!");
		return null;
	}

}
