// Stand-in for the spc.webos framework: one field of a message body's schema (table
// esb_msgschema; parentSeq 0 is a top-level field of the body).
package spc.webos.model;

public class MsgSchemaVO implements ValueObject {
	private static final long serialVersionUID = 1L;
	public static final String TABLE = "esb_msgschema";
	String msgCd;
	Integer seq;
	Integer parentSeq;
	/** 字段名 */
	String esbName;
	/** 1为可选字段 */
	String optional;
	/** 元素签名内容组件名, 空为不参与签名 */
	String sig;
	/** 1为冲正报文需要的字段 */
	String rvsl;
	/** 值映射代码, 空为不翻译 */
	String fvcode;

	public String getTable() {
		return TABLE;
	}

	public String getMsgCd() {
		return msgCd;
	}

	public Integer getSeq() {
		return seq;
	}

	public Integer getParentSeq() {
		return parentSeq;
	}

	public String getEsbName() {
		return esbName;
	}

	public boolean isOptional() {
		return "1".equals(optional);
	}

	public String getSig() {
		return sig;
	}

	public String getFvcode() {
		return fvcode;
	}

	public boolean isRvsl() {
		return "1".equals(rvsl);
	}
}
