package spc.esb.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import spc.webos.model.ValueObject;
import spc.webos.util.JsonUtil;
import spc.webos.util.StringX;

/**
 *Service versions alignment
 */
public class SvcMigratVO implements ValueObject {
	/**
	 * Fixed serial UID; changing it stops earlier serialized instances from deserializing into
	 * this class.
	 */
	public static final long serialVersionUID = 20120523L;
	
	String        srcMsgCd           ;//source message code
	String        sndMbrCd           ;//sender
	String        sndAppCd           ;//sender_application 
	String        subType            ;//message subtype (if any，或默认‘ ’)
	String        dstMsgCd           ;//destination message code
	String        ftl                ;//exchange template 
	String        program            ;//exchange program
	
	/** Table name */
	public static final String TABLE = "ESB_SVCVER_MIGRAT";
	/** BLOB/CLOB/TEXT field name array. */
	public static final String[] BLOB_FIELD = null;
	/** Primary key sequence name. */
	public static final String SEQ_NAME = "subType";
	
	/**
	 * Initialize primary keys of this object.
	 */
	public void setPrimary(String srcMsgCd,String sndMbrCd,String sndAppCd,String subType) {
		// Assigns the fields directly, bypassing the setter defaults, so a null sndMbrCd or
		// subType stays null here.
		this.srcMsgCd = srcMsgCd;
		this.sndMbrCd = sndMbrCd;
		this.sndAppCd = sndAppCd;
		this.subType = subType;
	}
	
	/**
	 * Get this object's primary keys joined by a delimiter.
	 * @return primary keys separated by delim.
	 */
	public String getPrimary(String delim) {
		// Keys in the order srcMsgCd, sndMbrCd, sndAppCd, subType; null fields are written as
		// "null". With "M1", "B1", "APP", "T" and delim "|" the result is "M1|B1|APP|T".
		StringBuffer buf = new StringBuffer();
		buf.append(srcMsgCd);
		buf.append(delim+sndMbrCd);
		buf.append(delim+sndAppCd);
		buf.append(delim+subType);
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
		m.put("sndMbrCd",sndMbrCd);
		m.put("sndAppCd",sndAppCd);
		m.put("subType",subType);
		return m;
	}
	
	/**
	 * @return mapped database table name.
	 */
	public String getTable() {
		return SvcMigratVO.TABLE;
	}
	
	/**
	 * @return BLOB/CLOB/TEXT fields of mapped table.
	 */
	public String[] getBlobField() {
		return SvcMigratVO.BLOB_FIELD;
	}
	
	/**
	 * @return Primary key sequence name.
	 */
	public String getKeyName() {
		// The key name is "subType", though getKey combines four fields.
		return SvcMigratVO.SEQ_NAME;
	}
	
	/**
	 * 获取KEY
	 */
	public java.io.Serializable getKey() {
	    // sndMbrCd and subType must be non-null here, because trim() is called on them. Trimming
	    // turns their " " default into empty text. srcMsgCd goes through StringX.null2emptystr;
	    // sndAppCd is used as it is. With srcMsgCd null, sndMbrCd " ", sndAppCd "APP" and subType
	    // " ", the key is "$$APP$".
	    return StringX.null2emptystr(srcMsgCd)+"$"+sndMbrCd.trim()+"$"+sndAppCd+"$"+subType.trim();
	}
	
	/**
	 * Set all properties of this object NULL.
	 */
	public void setNULL() {
		// Clears every field; after this getKey fails until sndMbrCd and subType are set again.
		srcMsgCd           = null;
		sndMbrCd           = null;
		sndAppCd           = null;
		subType            = null;
		dstMsgCd           = null;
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
		if( !(o instanceof SvcMigratVO) ) return false;
		SvcMigratVO obj = (SvcMigratVO)o;
		
		if(!Objects.equals(srcMsgCd, obj.srcMsgCd)) return false;
		if(!Objects.equals(sndMbrCd, obj.sndMbrCd)) return false;
		if(!Objects.equals(sndAppCd, obj.sndAppCd)) return false;
		if(!Objects.equals(subType, obj.subType)) return false;
		if(!Objects.equals(dstMsgCd, obj.dstMsgCd)) return false;
		if(!Objects.equals(ftl, obj.ftl)) return false;
		if(!Objects.equals(program, obj.program)) return false;

		return true;
	}
	
	/**
	 * Hashcode.
	 * @return hashcode.
	 */
	public int hashCode() {
		// Only the four primary-key fields feed the hash. The sum is kept in a long and cast to
		// int, which keeps the low 32 bits.
		long hashCode = getClass().hashCode();
		if (srcMsgCd!=null) hashCode += srcMsgCd.hashCode();
		if (sndMbrCd!=null) hashCode += sndMbrCd.hashCode();
		if (sndAppCd!=null) hashCode += sndAppCd.hashCode();
		if (subType!=null) hashCode += subType.hashCode();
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
	
	public String getSndMbrCd() {
		return sndMbrCd;
	}

	public void setSndMbrCd(String sndMbrCd) {
		// When StringX.nullity holds for the value, a single space is stored instead. getKey trims
		// it back to empty.
		this.sndMbrCd = StringX.nullity(sndMbrCd)?" ":sndMbrCd;
	}
	
	public String getSndAppCd() {
		return sndAppCd;
	}

	public void setSndAppCd(String sndAppCd) {
		this.sndAppCd = sndAppCd;
	}
	
	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		// Same single-space default as sndMbrCd, which keeps getKey's trim() from receiving null
		// through this setter.
		this.subType = StringX.nullity(subType)?" ":subType;
	}
	
	public String getDstMsgCd() {
		return dstMsgCd;
	}

	public void setDstMsgCd(String dstMsgCd) {
		this.dstMsgCd = dstMsgCd;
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
	public void set(SvcMigratVO vo) {
		this.srcMsgCd        = vo.srcMsgCd        ;
		// Copies the raw values, so the setters' single-space defaults are not applied.
		this.sndMbrCd        = vo.sndMbrCd        ;
		this.sndAppCd        = vo.sndAppCd        ;
		this.subType        = vo.subType        ;
		this.dstMsgCd        = vo.dstMsgCd        ;
		this.ftl        = vo.ftl        ;
		this.program        = vo.program        ;
	}
	
	/**
	 * @return class serial version UID.
	 */
	public static long getSerialVersionUID() {
		return SvcMigratVO.serialVersionUID;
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
		buf.append(getClass().getName()+"(serialVersionUID="+SvcMigratVO.serialVersionUID+"):");
		buf.append(this.toJson());
		return buf.toString();
	}
	
	public Object clone() {
		// Builds a new instance through set() rather than Object.clone, so Cloneable is not
		// needed.
		SvcMigratVO obj = new SvcMigratVO();
		obj.set(this);
		return obj;
	}
}
