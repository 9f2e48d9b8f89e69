package spc.esb.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import spc.esb.common.service.Route;
import spc.webos.model.ValueObject;
import spc.webos.util.JsonUtil;

/**
 * <p/>
 * SpecialRouteVO is a Value Object
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作
 * 
 */

public class SpecialRouteVO implements  ValueObject, Route {
    public static final long	serialVersionUID	= 20090914L;
    /**
     * 机构代码
     */
    String						mbrCd;
    /**
     * 应用代码
     */
    String						appCd;
    /**
     * 交易代码
     */
    String						msgCd;
	/**
	 * 队列名称
	 */
    String						qname;
    /**
     * 规则
     */
    String						routeRule;
	/**
	 * table name asigned in bean map
	 */
	public static final String		TABLE				= "esb_mbrdistrib";

	/**
	 * special Blob data field name asigned in bean map
	 */
    public static final String[]	BLOB_FIELD			= null;

	/**
	 * table sequence name asigned in bean map
	 */
    public static final String		SEQ_NAME			= "msgCd";

	/**
	 * 设置复合主健
	 */
    public void setPrimary(String mbrCd, String appCd, String msgCd) {
		this.mbrCd = mbrCd;
		this.appCd = appCd;
		this.msgCd = msgCd;
	}

	/**
	 * 返回格式化的复合主健 按以下顺序: mbrCd[delimiter]appCd[delimiter]msgCd.
	 */
    public String getPrimary(String delim) {
        // A null part is appended as "null". For example, "01", "APP" and "M1" with delim "-" give
        // "01-APP-M1".
        StringBuffer buf = new StringBuffer();
        buf.append(mbrCd);
        buf.append(delim + appCd);
	    buf.append(delim + msgCd);
		return buf.toString();
	}

	/**
	 * 返回map 复合主健名值对
	 */
    public Map getPrimary() {
		Map m = new HashMap();
        m.put("mbrCd", mbrCd);
        m.put("appCd", appCd);
        m.put("msgCd", msgCd);
		return m;
	}

	public String getTable() {
		return TABLE;
	}

	public String[] getBlobField() {
		return BLOB_FIELD;
	}

	public String getKeyName() {
		return SEQ_NAME;
	}

	public java.io.Serializable getKey() {
        // There is no null guard or trim and no separator. For example, "01", "APP" and "M1" give
        // "01APPM1", and a null part contributes "null".
        return mbrCd + appCd + msgCd;
	}

	/**
	 * routeRule is not cleared here, so a rule survives setNULL.
	 */
	public void setNULL() {
        mbrCd = null;
        appCd = null;
        msgCd = null;
        qname = null;
	}

	/**
	 * set
	 * 
	 * 
	 */
    public void set(SpecialRouteVO obj) {
        // obj must be non-null. routeRule is not copied, so this object keeps its own rule.
        mbrCd = obj.mbrCd;
        appCd = obj.appCd;
        msgCd = obj.msgCd;
        qname = obj.qname;
    }

	/**
	 * get serialversionUID
	 * 
	 * 
	 */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

	/**
	 * return the JSON data
	 * 
	 * @return StringBuffer
	 */

    public StringBuffer toJson() {
        StringBuffer buf = new StringBuffer();
        buf.append(JsonUtil.obj2json(this));
        return buf;
	}

	/**
	 *Notify the object, the db load will be process
	 */
    public void afterLoad() {
    }

	/**
	 *Notify the object, will be processed before the db save
	 */
    public void beforeLoad() {
    }

	/**
	 * Notify the object, set the sequence value manually
	 */
    public void setManualSeq(Long seqno) {

    }

	/**
	 *Notify the object, will be destroyed
	 */
    public void destory() {
    }

	/**
	 * @return the printable string
	 */
    public String toString() {
        final StringBuffer buf = new StringBuffer(128);
        buf.append(this.getClass().getName() + "(serialVersionUID=" + serialVersionUID + "):");
        buf.append(this.toJson());
        return buf.toString();
    }

	/**
	 * Returns true if two SpecialRouteVO objects are semantically identical.
	 * <p>
	 */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (! (o instanceof SpecialRouteVO)) return false;

        final SpecialRouteVO obj = (SpecialRouteVO) o;

        // Requires mbrCd, appCd, msgCd and qname to be non-null on this object. routeRule takes no
        // part in equality.
        if (! mbrCd.equals(obj.mbrCd)) return false;

        if (! appCd.equals(obj.appCd)) return false;

        if (! msgCd.equals(obj.msgCd)) return false;

        if (! qname.equals(obj.qname)) return false;

        return true;

    }

    @Override
    public int hashCode() {
        long hashCode = this.getClass().hashCode();
        // The hash covers the three key fields only, a subset of what equals compares, so equal
        // routes hash alike.
        if (mbrCd != null) hashCode += mbrCd.hashCode();

        if (appCd != null) hashCode += appCd.hashCode();

        if (msgCd != null) hashCode += msgCd.hashCode();

        return (int) hashCode;
    }

    public int compareTo(Object other) {
        return -1; // always less than
    }

    public void init() {
    }

	/**
	 * Getter for property mbrCd.
	 * 
	 * @return Value of property mbrCd.
	 */

	public String getMbrCd() {
		return mbrCd;
	}

	/**
	 * Setter for property mbrCd.
	 * 
	 * @param mbrCd
	 *            New value of property mbrCd.
	 */

    public void setMbrCd(String mbrCd) {
        this.mbrCd = mbrCd;
    }

	/**
	 * Getter for property appCd.
	 * 
	 * @return Value of property appCd.
	 */

    public String getAppCd() {
        return appCd;
    }

	/**
	 * Setter for property appCd.
	 * 
	 * @param appCd
	 *            New value of property appCd.
	 */

    public void setAppCd(String appCd) {
        this.appCd = appCd;
    }

	/**
	 * Getter for property msgCd.
	 * 
	 * @return Value of property msgCd.
	 */

    public String getMsgCd() {
        return msgCd;
    }

	/**
	 * Setter for property msgCd.
	 * 
	 * @param msgCd
	 *            New value of property msgCd.
	 */

    public void setMsgCd(String msgCd) {
        this.msgCd = msgCd;
    }

	/**
	 * Getter for property qname.
	 * 
	 * @return Value of property qname.
	 */

    public String getQname() {
        return qname;
    }

	/**
	 * Setter for property qname.
	 * 
	 * @param qname
	 *            New value of property qname.
	 */

    public void setQname(String qname) {
        this.qname = qname;
    }

    
    /**
     * 得到FTL规则
     */
    public String getFtlRule() {
    	// Returns the same field as getRouteRule; both Route accessors expose one value, and
    	// setRouteRule changes both.
    	return routeRule;
    }
    public String getRouteBeanName() {
    	// Always null: this class carries its routing only in routeRule.
    	return null;
    }

    public String getRouteRule() {
        return routeRule;
    }

    public void setRouteRule(String routeRule) {
        this.routeRule = routeRule;
    }
}
