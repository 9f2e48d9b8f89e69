// Stand-in for the spc.webos framework: the running program (beans by name, dates, serial
// numbers, FreeMarker through the real package, exceptions as status).
package spc.webos.util;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import freemarker.template.Configuration;
import freemarker.template.Template;
import spc.webos.config.AppConfig;
import spc.webos.constant.AppRetCode;
import spc.webos.data.IMessage;
import spc.webos.data.Status;
import spc.webos.exception.AppException;

public class SystemUtil {
	public static String APP = "spc.esb";
	public static String JVM = ManagementFactory.getRuntimeMXBean().getName();
	public static String JVMDESC = System.getProperty("java.vm.name") + " " + System.getProperty("java.version");
	public static Date JVM_START_TIME = new Date(ManagementFactory.getRuntimeMXBean().getStartTime());
	public static String LOCAL_HOST_IP = localHostIP();
	static SystemUtil SU = new SystemUtil();
	static Random RANDOM = new Random();
	static AtomicLong SN = new AtomicLong();
	protected Map<String, Object> beans = new HashMap<String, Object>();
	protected Configuration ftlCfg;

	static String localHostIP() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return InetAddress.getLoopbackAddress().getHostAddress();
		}
	}

	public static SystemUtil getInstance() {
		return SU;
	}

	/**
	 * 当前时间的后len位毫秒数
	 */
	public static String getTimeSN(int len) {
		String ms = String.valueOf(System.currentTimeMillis());
		return ms.substring(Math.max(0, ms.length() - len));
	}

	/**
	 * len位随机数字
	 */
	public static String random(int len) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < len; i++)
			buf.append(RANDOM.nextInt(10));
		return buf.toString();
	}

	/**
	 * 异常转为报文状态: AppException取其返回码, 其它为未知错误; 有固定错误描述时用它作描述
	 */
	public static Status ex2status(String fixedErrDesc, Throwable t) {
		Status status = new Status();
		status.setRetCd(t instanceof AppException ? ((AppException) t).getCode() : AppRetCode.UN_KNOWN());
		status.setDesc(!StringX.nullity(fixedErrDesc) ? fixedErrDesc : t == null ? "" : StringX.null2emptystr(t.getMessage(), t.toString()));
		return status;
	}

	/**
	 * 把消息的报文头(msg)、状态(status)和报文体(request, response)放入模板数据
	 */
	@SuppressWarnings("unchecked")
	public static Map freemarker(Map root, IMessage msg) {
		if (root == null) root = new HashMap();
		root.put("msg", msg.getMsg());
		root.put("status", msg.getStatus().toCNode());
		root.put("request", msg.getRequest());
		root.put("response", msg.getResponse());
		return root;
	}

	/**
	 * 执行模板文本
	 */
	public static Object freemarker(String ftl, Map root) throws Exception {
		StringWriter writer = new StringWriter();
		new Template("ftl", new StringReader(ftl), new Configuration(Configuration.VERSION_2_3_34)).process(root, writer);
		return writer.toString();
	}

	/**
	 * 执行模板目录(配置项ftl.path)下的模板文件
	 */
	public static void freemarker(String tpl, Map root, Writer writer) throws Exception {
		getInstance().ftl().getTemplate(tpl).process(root, writer);
	}

	protected synchronized Configuration ftl() throws Exception {
		if (ftlCfg == null) {
			ftlCfg = new Configuration(Configuration.VERSION_2_3_34);
			ftlCfg.setDefaultEncoding("UTF-8");
			ftlCfg.setDirectoryForTemplateLoading(new File(AppConfig.getInstance().getProperty("ftl.path", "ftl").toString()));
		}
		return ftlCfg;
	}

	public Object getBean(String name, Class type) {
		Object bean = beans.get(name);
		return type.isInstance(bean) ? bean : null;
	}

	public void registerBean(String name, Object bean) {
		beans.put(name, bean);
	}

	public String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * len位递增序号
	 */
	public String genSN(int len) {
		String sn = String.format("%0" + len + "d", SN.incrementAndGet());
		return sn.substring(sn.length() - len);
	}
}
