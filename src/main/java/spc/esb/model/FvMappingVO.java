package spc.esb.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import spc.webos.model.ValueObject;
import spc.webos.util.JsonUtil;

/**
 * <p/>
 * FvMappingVo is a Value Object
 *
 * <p/>
 * DAO 框架默认对于对象持久化按照javabean的规范设置的默认方式进行操作 
 * 
 */

public class FvMappingVO implements ValueObject {
	 public static final long  serialVersionUID = 20090722L;
	/**
	 * 映射ID
	 */
	String fvMapId;
    /**
	 * ESB内标识
	 */
	String esbFv;
    /**
	 * 成员代码
	 */
	String mbrCd = "";
    /**
	 * 应用代码
	 */
	String appCd;
    /**
	 * 外部标识
	 */
	String appFv;
    /**
	 * 描述
	 */
	String fvDesc;
	/**
	 * table name asigned in bean map
	 */
	public static final String TABLE = "esb_fvmapping";

	/**
	 * special Blob data field name asigned in bean map
	 */
	public static final String[] BLOB_FIELD = null;

	/**
	 * table sequence name asigned in bean map
	 */
	public static final String SEQ_NAME = "fvMapId";

    /**
	 * Default Constructor
	 */
	 public FvMappingVO() {
	    
	}

        /**
	 * Special Constructor supplied.
	 */
	 public FvMappingVO(String fvMapId1) {
	    // Only fvMapId is set. mbrCd keeps its "" default while the other fields stay null, so
	    // equals on such an object throws until they are filled.
	    this.fvMapId = fvMapId1;
	}

        /**
         * 设置复合主健
         */
        public void setPrimary(String fvMapId1){
          this.fvMapId=fvMapId1;
        }

        /**
         * 返回格式化的复合主健
         * 按以下顺序: fvMapId.
         */
        public String getPrimary(String delim) {
          // The key has one part, so delim is never used. For example, fvMapId "7" gives "7", and
          // a null id gives "null".
          StringBuffer buf=new StringBuffer();
          buf.append(this.fvMapId);
          return buf.toString();
      }

      /**
       * 返回map 复合主健名值对 
       */
        public Map getPrimary() {
          Map m=new HashMap();
          m.put("fvMapId",this.fvMapId);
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
	    // Returns fvMapId unchanged, so an unset id gives a null key.
	    return this.fvMapId;
	}
        public void setNULL() {
            this.fvMapId = null;
            this.esbFv = null;
            // This replaces mbrCd's "" default with null, so after setNULL mbrCd no longer reads
            // as empty.
            this.mbrCd = null;
            this.appCd = null;
            this.appFv = null;
            this.fvDesc = null;
        }
        /** 
         * Returns true if two FvMappingVO objects are semantically identical. 
         * <p> 
         */ 

        public boolean equals (Object o) { 

          if (this == o) return true; 

          if (!(o instanceof FvMappingVO)) return false; 

          final FvMappingVO obj = (FvMappingVO) o;

          // Requires all six fields of this object to be non-null, otherwise NullPointerException.
          // hashCode uses only fvMapId, which equals also checks, so equal objects hash alike.
          if (! fvMapId.equals(obj.fvMapId) ) return false;

          if (! esbFv.equals(obj.esbFv) ) return false;

          if (! mbrCd.equals(obj.mbrCd) ) return false;

          if (! appCd.equals(obj.appCd) ) return false;

          if (! appFv.equals(obj.appFv) ) return false;

          if (! fvDesc.equals(obj.fvDesc) ) return false;

          return true; 

        }

        public int hashCode(){
            long hashCode = this.getClass().hashCode();
            // Only fvMapId feeds the hash; mappings with the same id share a bucket whatever their
            // other fields hold.
            if (fvMapId != null)hashCode += fvMapId.hashCode();

              return (int) hashCode;
        } 

        public int compareTo(Object other) {
            return -1; //always less than
        }

    public void init() {
    }

	/**
	 * Getter for property fvMapId.
	 * 
	 * @return Value of property fvMapId.
	 */

	public String getFvMapId() {
		return fvMapId;
	}

	/**
	 * Setter for property fvMapId.
	 * 
	 * @param fvMapId
	 *            New value of property fvMapId.
	 */

	public void setFvMapId(String fvMapId) {
		this.fvMapId = fvMapId;
	}

   	/**
	 * Getter for property esbFv.
	 * 
	 * @return Value of property esbFv.
	 */

	public String getEsbFv() {
		return esbFv;
	}

	/**
	 * Setter for property esbFv.
	 * 
	 * @param esbFv
	 *            New value of property esbFv.
	 */

	public void setEsbFv(String esbFv) {
		this.esbFv = esbFv;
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
	 * Getter for property appFv.
	 * 
	 * @return Value of property appFv.
	 */

	public String getAppFv() {
		return appFv;
	}

	/**
	 * Setter for property appFv.
	 * 
	 * @param appFv
	 *            New value of property appFv.
	 */

	public void setAppFv(String appFv) {
		this.appFv = appFv;
	}

   	/**
	 * Getter for property fvDesc.
	 * 
	 * @return Value of property fvDesc.
	 */

	public String getFvDesc() {
		return fvDesc;
	}

	/**
	 * Setter for property fvDesc.
	 * 
	 * @param fvDesc
	 *            New value of property fvDesc.
	 */

	public void setFvDesc(String fvDesc) {
		this.fvDesc = fvDesc;
	}

   
   	/**
	 * set
	 * 
	 * 
	 */
   public void set(FvMappingVO obj) {
      // obj must be non-null. All six references are copied, including a null mbrCd that overrides
      // the "" default.
      this.fvMapId = obj.fvMapId;
      this.esbFv = obj.esbFv;
      this.mbrCd = obj.mbrCd;
      this.appCd = obj.appCd;
      this.appFv = obj.appFv;
      this.fvDesc = obj.fvDesc;
   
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
}
