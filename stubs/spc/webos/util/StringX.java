// Stand-in for the spc.webos framework: string helpers.
package spc.webos.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class StringX {
	/**
	 * null或空串
	 */
	public static boolean nullity(String str) {
		return str == null || str.length() == 0;
	}

	public static String null2emptystr(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * null或空串时返回缺省值
	 */
	public static String null2emptystr(Object obj, String def) {
		String str = null2emptystr(obj);
		return str.length() == 0 ? def : str;
	}

	/**
	 * null时返回空串
	 */
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}

	public static byte[] encodeBase64(byte[] buf) {
		return Base64.getEncoder().encode(buf);
	}

	public static String printStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static String join(String[] strs, String delim) {
		return String.join(delim, strs);
	}

	/**
	 * 按分隔符原样(非正则)拆分, 保留空字段
	 */
	public static String[] split(String str, String delim) {
		List<String> fields = new ArrayList<String>();
		int start = 0, idx;
		while ((idx = str.indexOf(delim, start)) >= 0) {
			fields.add(str.substring(start, idx));
			start = idx + delim.length();
		}
		fields.add(str.substring(start));
		return fields.toArray(new String[fields.size()]);
	}

	/**
	 * 原样(非正则)替换
	 */
	public static String replaceAll(String str, String from, String to) {
		return str.replace(from, to);
	}

	/**
	 * 每个字符都在from到to之间
	 */
	public static boolean isAllSpecificChar(String str, char from, char to) {
		for (int i = 0; i < str.length(); i++)
			if (str.charAt(i) < from || str.charAt(i) > to) return false;
		return true;
	}
}
