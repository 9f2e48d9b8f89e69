// Stand-in for the spc.webos framework: a row of a table, read and written by persistence
// through its JavaBean properties (or its fields where it has no accessor).
package spc.webos.model;

import java.io.Serializable;

public interface ValueObject extends Serializable {
	/**
	 * 对应的数据库表名
	 */
	String getTable();
}
