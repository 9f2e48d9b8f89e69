/*
 * Builds the signature text of a currency amount node as its currency code followed by its trimmed
 * value.
 */
package spc.esb.security.sigcnt;

import spc.webos.data.IAtomNode;
import spc.webos.data.IMessage;
import spc.webos.data.INode;
import spc.webos.data.sig.DefaultAtomNode2SigContent;
import spc.webos.model.MsgSchemaVO;
import spc.webos.util.StringX;

/**
 * 签名内容：币种+值
 * 	ccy
 */
public class CCYAtomNodeSigContent extends DefaultAtomNode2SigContent {
	public CCYAtomNodeSigContent(){
		name="CCY";
	}

	public String sigCnt(IMessage msg, String nodeCd, INode value,
			MsgSchemaVO schema) {
		if(value==null) return "";
		
		String val = StringX.trim(((IAtomNode)value).stringValue());
		// The Ccy extension gives the code and defaults to CNY, so " 100.00 " without Ccy yields
		// CNY100.00, and a blank value yields "".
		String ccy = StringX.null2emptystr(value.getExt("Ccy"),"CNY");
		
		return StringX.nullity(val)?"":new StringBuilder(ccy).append(val).toString();
	}
}
