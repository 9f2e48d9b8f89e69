// Stand-in for the spc.webos framework: a service call that a BPL process made (table
// esb_bplnode: the process message bplMsgSn, and the called message msgCd, msgSn).
package spc.webos.model;

public class BPELNodeVO implements ValueObject {
	private static final long serialVersionUID = 1L;
	public static final String TABLE = "esb_bplnode";
	String bplMsgSn;
	String msgCd;
	String msgSn;

	public String getTable() {
		return TABLE;
	}

	public String getMsgCd() {
		return msgCd;
	}

	public String getMsgSn() {
		return msgSn;
	}
}
