package spc.esb.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import spc.webos.model.ValueObject;
import spc.webos.util.JsonUtil;

/**
 * message mapping
 */
public class SvcMigratSchemaVO implements ValueObject {
	/**
	 * Fixed serial UID; changing it stops earlier serialized instances from deserializing into
	 * this class.
	 */
	public static final long serialVersionUID = 20120523L;
	
	/**
	 * Fields are package-private so set() and clone() can read another instance's fields directly.
	 */
	String        srcMsgCd           ;//source message code
	String        dstMsgCd           ;//destination message code
	Integer       seq                ;//sequence number      
	Integer       parentSeq          ;//parent sequence number
	String        srcName            ;//source element name
	String        dstName            ;//destination element name
	String        ftl                ;//exchange template
	String        program            ;//exchange program
	
	/** Table name */
	public static final String TABLE = "ESB_SVCVER_MIGRATSCHEMA";
	/** BLOB/CLOB/TEXT field name array. */
	public static final String[] BLOB_FIELD = null;
	/** Primary key sequence name. */
	public static final String SEQ_NAME = "seq";
	
	/**
	 * Initialize primary keys of this object.
	 */
	public void setPrimary(String srcMsgCd,String dstMsgCd,Integer seq) {
		// Sets only the three fields that make up getPrimary; the other fields are left unchanged.
		this.srcMsgCd = srcMsgCd;
		this.dstMsgCd = dstMsgCd;
		this.seq = seq;
	}
	
	/**
	 * Get this object's primary keys joined by a delimiter.
	 * @return primary keys separated by delim.
	 */
	public String getPrimary(String delim) {
		// Keys in the order srcMsgCd, dstMsgCd, seq; a null field is written as "null". With "A",
		// "B", 3 and delim "|" the result is "A|B|3".
		StringBuffer buf = new StringBuffer();
		buf.append(srcMsgCd);
		buf.append(delim+dstMsgCd);
		buf.append(delim+seq);
		return buf.toString();
	}
	
	/**
	 * Get this object's primary keys with HashMap.
	 * @return non-null keys --value pair map.
	 */
	public Map getPrimary() {
		// Keys match the field names, and a key is put even when its value is null.
		Map m = new HashMap();
		m.put("srcMsgCd",srcMsgCd);
		m.put("dstMsgCd",dstMsgCd);
		m.put("seq",seq);
		return m;
	}
	
	/**
	 * @return mapped database table name.
	 */
	public String getTable() {
		return SvcMigratSchemaVO.TABLE;
	}
	
	/**
	 * @return BLOB/CLOB/TEXT fields of mapped table.
	 */
	public String[] getBlobField() {
		return SvcMigratSchemaVO.BLOB_FIELD;
	}
	
	/**
	 * @return Primary key sequence name.
	 */
	public String getKeyName() {
		return SvcMigratSchemaVO.SEQ_NAME;
	}
	
	/**
	 * 获取KEY
	 */
	public java.io.Serializable getKey() {
	    // The key is seq alone, matching getKeyName, not the three-part primary key.
	    return seq;
	}

	
	/**
	 * Set all properties of this object NULL.
	 */
	public void setNULL() {
		// Clears every field, not just the primary-key fields.
		srcMsgCd           = null;
		dstMsgCd           = null;
		seq                = null;
		parentSeq          = null;
		srcName            = null;
		dstName            = null;
		ftl                = null;
		program            = null;
	}
	
	/**
	 * Compare two objects.
	 * @param o reference object to be compared.
	 * @return true if all properties are equal.
	 */
	public boolean equals(Object o) {
		if( this==o ) return true;
		if( !(o instanceof SvcMigratSchemaVO) ) return false;
		SvcMigratSchemaVO obj = (SvcMigratSchemaVO)o;
		
		if(!Objects.equals(srcMsgCd, obj.srcMsgCd)) return false;
		if(!Objects.equals(dstMsgCd, obj.dstMsgCd)) return false;
		if(!Objects.equals(seq, obj.seq)) return false;
		if(!Objects.equals(parentSeq, obj.parentSeq)) return false;
		if(!Objects.equals(srcName, obj.srcName)) return false;
		if(!Objects.equals(dstName, obj.dstName)) return false;
		if(!Objects.equals(ftl, obj.ftl)) return false;
		if(!Objects.equals(program, obj.program)) return false;

		return true;
	}
	
	/**
	 * Hashcode.
	 * @return hashcode.
	 */
	public int hashCode() {
		// Only the three primary-key fields feed the hash. equals compares all fields, so objects
		// it finds equal also hash alike. The sum is kept in a long and cast to int, which keeps
		// the low 32 bits; a sum of 2^31 becomes -2^31.
		long hashCode = getClass().hashCode();
		if (srcMsgCd!=null) hashCode += srcMsgCd.hashCode();
		if (dstMsgCd!=null) hashCode += dstMsgCd.hashCode();
		if (seq!=null) hashCode += seq.hashCode();
		return (int)hashCode;
	}
	
	/**
	 * Compapre method.
	 * @param o reference object to be compared with.
	 * @return always -1. 
	 */
	public int compareTo(Object o) {
		return -1;
	}
	/**
	 * Initialize properties of this object after created. 
	 */
	public void init() {
		
	}
	
	public String getSrcMsgCd() {
		return srcMsgCd;
	}

	public void setSrcMsgCd(String srcMsgCd) {
		this.srcMsgCd = srcMsgCd;
	}
	
	public String getDstMsgCd() {
		return dstMsgCd;
	}

	public void setDstMsgCd(String dstMsgCd) {
		this.dstMsgCd = dstMsgCd;
	}
	
	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}
	
	public Integer getParentSeq() {
		return parentSeq;
	}

	public void setParentSeq(Integer parentSeq) {
		this.parentSeq = parentSeq;
	}
	
	public String getSrcName() {
		return srcName;
	}

	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}
	
	public String getDstName() {
		return dstName;
	}

	public void setDstName(String dstName) {
		this.dstName = dstName;
	}
	
	public String getFtl() {
		return ftl;
	}

	public void setFtl(String ftl) {
		this.ftl = ftl;
	}
	
	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}
	

	/**
	 * Set this object's all properties of value object.
	 * @param vo reference object used to set this object. 
	 */
	public void set(SvcMigratSchemaVO vo) {
		// Copies field references without defaulting. Every field is a String or Integer, and
		// those are immutable, so the copy shares no mutable state.
		this.srcMsgCd        = vo.srcMsgCd        ;
		this.dstMsgCd        = vo.dstMsgCd        ;
		this.seq        = vo.seq        ;
		this.parentSeq        = vo.parentSeq        ;
		this.srcName        = vo.srcName        ;
		this.dstName        = vo.dstName        ;
		this.ftl        = vo.ftl        ;
		this.program        = vo.program        ;
	}
	
	/**
	 * @return class serial version UID.
	 */
	public static long getSerialVersionUID() {
		return SvcMigratSchemaVO.serialVersionUID;
	}
	
	/**
	 * Parse this object to JSON string.
	 * @return StringBuffer contains JSON string.
	 */
	public StringBuffer toJson() {
		StringBuffer buf = new StringBuffer();
		buf.append(JsonUtil.obj2json(this));
		return buf;
	}
	
	/**
	 * 执行load动作后调用
	 */
	public void afterLoad() {
	}
	/**
	 * 执行load动作前调用
	 */
	public void beforeLoad() {
	}
	
	/**
	 * Set manual Sequence
	 */
	public void setManualSeq(Long seq) {
	
	}
	
	/**
	 * 销毁本对象
	 */
	public void destory() {
		
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer(128);
		// Output is the class name, then "(serialVersionUID=...):", then the JSON form.
		buf.append(getClass().getName()+"(serialVersionUID="+SvcMigratSchemaVO.serialVersionUID+"):");
		buf.append(this.toJson());
		return buf.toString();
	}
	
	public Object clone() {
		// Builds a new instance through set() rather than Object.clone, so Cloneable is not
		// needed.
		SvcMigratSchemaVO obj = new SvcMigratSchemaVO();
		obj.set(this);
		return obj;
	}
}
