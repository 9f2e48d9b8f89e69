package spc.esb.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import spc.webos.model.ValueObject;
import spc.webos.util.JsonUtil;
import spc.webos.util.StringX;

/**
 * <p/>
 * AuthVo is a Value Object
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作 
 * 
 */

public class AuthVO implements ValueObject {
	 public static final long  serialVersionUID = 20090722L;
	/**
	 * 机构代码
	 */
	String mbrCd;
    /**
	 * 应用代码
	 */
	String appCd;
    /**
	 * 交易代码
	 */
	String msgCd;
    /**
	 * 访问授权
	 */
	String auth;
    /**
	 * 上次修改日期
	 */
	String publishDt;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_auth";

	/**
	 * special Blob data field name asigned in bean map
	 */
	public static final String[] BLOB_FIELD = null;

	/**
	 * table sequence name asigned in bean map
	 */
	public static final String SEQ_NAME = "authCd";

    /**
	 * Default Constructor
	 */
	 public AuthVO() {
	    
	}

        /**
	 * Special Constructor supplied.
	 */
	 public AuthVO(String mbrCd1, String appCd, String msgCd) {
	    // Assigns directly, bypassing setMbrCd, so an empty or null mbrCd is kept as given and not
	    // turned into a blank.
	    this.mbrCd = mbrCd1;
            this.appCd = appCd;
            this.msgCd = msgCd;
	}

        /**
         * 设置复合主健
         */
        public void setPrimary(String mbrCd1,String appCd,String msgCd){
          // Like the constructor, this skips the blank substitution done in setMbrCd.
          this.mbrCd=mbrCd1;
          this.appCd=appCd;
          this.msgCd=msgCd;
        }

        /**
         * 返回格式化的复合主健
         * 按以下顺序: mbrCd[delimiter]appCd[delimiter]msgCd.
         */
        public String getPrimary(String delim) {
          // A null part is appended as the text "null". For example, mbrCd "01", appCd "A1", msgCd
          // "M1" and delim "|" give "01|A1|M1".
          StringBuffer buf=new StringBuffer();
          buf.append(this.mbrCd);
          buf.append(delim+appCd);
          buf.append(delim+msgCd);
          return buf.toString();
      }

      /**
       * 返回map 复合主健名值对 
       */
        public Map getPrimary() {
          Map m=new HashMap();
          m.put("mbrCd",this.mbrCd);
          m.put("appCd",this.appCd);
          m.put("msgCd",this.msgCd);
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
	    // Only mbrCd is null-guarded and trimmed, so the single blank stored by setMbrCd adds
	    // nothing. The parts are joined with no separator. For example, mbrCd " ", appCd "A1" and
	    // msgCd "M1" give "A1M1". A null appCd or msgCd appears as "null".
	    return StringX.null2emptystr(this.mbrCd).trim()
                    + this.appCd + this.msgCd;
	}
        public void setNULL() {
            this.mbrCd = null;
            this.appCd = null;
            this.msgCd = null;
            this.auth = null;
            this.publishDt = null;
        }
        /** 
         * Returns true if two AuthVO objects are semantically identical. 
         * <p> 
         */ 

        public boolean equals (Object o) { 

          // Null fields equal only null ones. It compares all five fields, while hashCode uses only
          // the three key fields, so equal objects still hash alike.
          if (this == o) return true; 

          if (!(o instanceof AuthVO)) return false; 

          final AuthVO obj = (AuthVO) o;

          if (! Objects.equals(mbrCd, obj.mbrCd) ) return false;

          if (! Objects.equals(appCd, obj.appCd) ) return false;

          if (! Objects.equals(msgCd, obj.msgCd) ) return false;

          if (! Objects.equals(auth, obj.auth) ) return false;

          if (! Objects.equals(publishDt, obj.publishDt) ) return false;

          return true; 

        }

        /**
         * The sum is taken in a long and truncated to int. A null key field contributes nothing.
         * auth and publishDt are left out, so changing them never moves the object between hash
         * buckets.
         */
        public int hashCode(){
            long hashCode = this.getClass().hashCode();
            if (mbrCd != null)hashCode += mbrCd.hashCode();

            if (appCd != null)hashCode += appCd.hashCode();

            if (msgCd != null)hashCode += msgCd.hashCode();

              return (int) hashCode;
        } 

        public int compareTo(Object other) {
            return -1; //always less than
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
	 * Setter for property mbrCd; an empty value is stored as a single blank.
	 * 
	 * @param mbrCd
	 *            New value of property mbrCd.
	 */

	public void setMbrCd(String mbrCd) {
		// getKey trims this blank away again, so a blank mbrCd and a null one yield the same key.
		this.mbrCd = StringX.nullity(mbrCd)?" ":mbrCd;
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
	 * Getter for property publishDt.
	 * 
	 * @return Value of property publishDt.
	 */

	public String getPublishDt() {
		return publishDt;
	}

	/**
	 * Setter for property publishDt.
	 * 
	 * @param publishDt
	 *            New value of property publishDt.
	 */

	public void setPublishDt(String publishDt) {
		this.publishDt = publishDt;
	}
   
   	/**
	 * set
	 * 
	 * 
	 */
   public void set(AuthVO obj) {
      // obj must be non-null. The field references are copied as they stand, including any null
      // mbrCd, without passing through setMbrCd.
      this.mbrCd = obj.mbrCd;
      this.appCd = obj.appCd;
      this.msgCd = obj.msgCd;
      this.auth = obj.auth;
      this.publishDt = obj.publishDt;
   
   }
   	/**
	 * get serialversionUID
	 * 
	 * 
	 */
   public static long getSerialVersionUID() {
      return   serialVersionUID;
   }

	/**
	 * return the JSON data
	 * 
	 * @return StringBuffer
	 */

    public StringBuffer toJson() {
        StringBuffer buf = new StringBuffer();
        // The JSON reflects the fields as JsonUtil reads them from this object. toString embeds
        // it.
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
        buf.append(this.getClass().getName() + "(serialVersionUID=" + serialVersionUID  + "):");
	  	buf.append(this.toJson());
        return buf.toString();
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
	 * Getter for property auth.
	 * 
	 * @return Value of property auth.
	 */

	public String getAuth() {
		return auth;
	}

	/**
	 * Setter for property auth.
	 * 
	 * @param auth
	 *            New value of property auth.
	 */

	public void setAuth(String auth) {
		this.auth = auth;
	}
}
