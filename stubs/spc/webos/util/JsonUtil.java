// Stand-in for the spc.webos framework: JSON of value objects, through Gson.
package spc.webos.util;

import com.google.gson.Gson;

public class JsonUtil {
	static Gson GSON = new Gson();

	public static String obj2json(Object obj) {
		return GSON.toJson(obj);
	}
}
