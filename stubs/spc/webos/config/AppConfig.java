// Stand-in for the spc.webos framework: the settings, read from one properties file.
package spc.webos.config;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class AppConfig {
	static AppConfig AC = new AppConfig();
	protected Properties props = new Properties();
	protected String lastDBVerDt = "";

	public static AppConfig getInstance() {
		return AC;
	}

	/**
	 * 读入配置文件, 并记下配置版本时间
	 */
	public void load(String file) throws Exception {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			props.load(reader);
		}
		lastDBVerDt = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public String getLastDBVerDt() {
		return lastDBVerDt;
	}

	/**
	 * 配置值按缺省值的类型(Boolean, Integer, Long, String)返回, 未配置时返回缺省值
	 */
	public Object getProperty(String key, Object def) {
		String value = props.getProperty(key);
		if (value == null) return def;
		value = value.trim();
		if (def instanceof Boolean) return Boolean.valueOf(value);
		if (def instanceof Integer) return Integer.valueOf(value);
		if (def instanceof Long) return Long.valueOf(value);
		return value;
	}

	public void setProperty(String key, String value) {
		props.setProperty(key, value);
	}
}
