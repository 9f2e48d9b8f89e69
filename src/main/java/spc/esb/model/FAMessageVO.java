package spc.esb.model;

/**
 * <p/>
 * FAMessageVO is a Value Object
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 * 
 */

public class FAMessageVO  extends MessageVO{
	 public static final long  serialVersionUID = 20110930L;
   protected String esbMsgCd;
	/**
	 * Static fields are not overridden: code declared in MessageVO that reads TABLE never sees
	 * this value.
	 */
	public static final String TABLE = "ESB_FAMSG";
	public static final String[] BLOB_FIELD = null;
	public static final String SEQ_NAME = "msgCd";

	/**
	 * 得到报文对用的ESB系统报文编码
	 */
	public String getEsbMsgCd() {
		return esbMsgCd;
	}
/**
* 设置esb报文编码
* @param esbMsgCd
*/
	public void setEsbMsgCd(String esbMsgCd) {
		this.esbMsgCd = esbMsgCd;
	}

}
