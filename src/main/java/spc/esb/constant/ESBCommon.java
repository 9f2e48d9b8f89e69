/*
 * Returns the bus's version string and its version date as fixed values from two static methods.
 */
package spc.esb.constant;

/**
 * ESB版本信息
 */
public class ESBCommon {
	public static String VERSION() {
		return "1.2";
	}

	public static String VERSION_DATE() {
		return "20120701";
	}
}
