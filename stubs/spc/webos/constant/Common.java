// Stand-in for the spc.webos framework: the framework's version.
package spc.webos.constant;

public class Common {
	public static String VERSION() {
		return "1.2";
	}

	public static String VERSION_DATE() {
		return "20120701";
	}
}
