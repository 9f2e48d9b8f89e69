/*
 * Base for ESB core flow nodes, giving every subclass a common set of services, converters and a
 * transaction logger. Each service field starts out as its implementation's singleton and can be
 * replaced through its setter before the node runs. The env method builds or augments a nested
 * composite node that reports the broker name, fixed MB version fields, the framework and ESB
 * versions, JVM identity and timing figures, including the static log4j refresh fields that this
 * class shares across all nodes.
 */
package spc.esb.core.fnode;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import spc.esb.common.service.IAuthorizationService;
import spc.esb.common.service.IESBInfoService;
import spc.esb.common.service.IMsgDefinitionService;
import spc.esb.common.service.IMsgMappingService;
import spc.esb.common.service.IRouteService;
import spc.esb.common.service.ISignatureService;
import spc.esb.common.service.impl.ESBAuthService;
import spc.esb.common.service.impl.ESBInfoService;
import spc.esb.common.service.impl.ESBMsgDefService;
import spc.esb.common.service.impl.ESBRouteService;
import spc.esb.common.service.impl.ESBSignatureService;
import spc.esb.constant.ESBCommon;
import spc.esb.constant.ESBConfig;
import spc.esb.core.service.ICoreService;
import spc.esb.core.service.impl.CoreService;
import spc.esb.journal.service.IJournalService;
import spc.esb.journal.service.impl.JournalService;
import spc.webos.config.AppConfig;
import spc.webos.constant.Common;
import spc.webos.data.CompositeNode;
import spc.webos.data.ICompositeNode;
import spc.webos.data.converter.IMessageConverter;
import spc.webos.data.converter.SOAPConverter;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.flownode.AbstractFNode;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

/**	
 * CORE's abstract flow node, define some fields for esb common requirements.<br>
 */
public abstract class AbstractCoreFNode extends AbstractFNode {
	/**
	 * These defaults are resolved when each node instance is created, so replacing a service
	 * through a setter affects only that node.
	 */
	protected IESBInfoService esbInfoService = ESBInfoService.getInstance();
	protected ICoreService coreService = CoreService.getInstance();
	protected IAuthorizationService authService = ESBAuthService.getInstance();
	protected IMsgDefinitionService msgDefService = ESBMsgDefService.getInstance();
	protected IRouteService routeService = ESBRouteService.getInstance();
	protected ISignatureService sigService = ESBSignatureService.getInstance();
	protected IJournalService journalService = JournalService.getInstance();
	/**
	 * Unlike the other services this has no default, so callers must check for null;
	 * AdapterMsgConvertAFNode skips mapping when it is absent.
	 */
	protected IMsgMappingService msgMappingService = null;
	
	/**
	 * The XMLConverter2 singleton is the default, so a node that never calls setConverter shares
	 * that converter with others.
	 */
	protected IMessageConverter converter = XMLConverter2.getInstance(); // used to convert IMessage object to byte[] / byte[] to IMessage object
	protected SOAPConverter soapConverter = new SOAPConverter();

	/**
	 * This is a single static logger named "tranlog" that every node shares; BPLHandleAFNode
	 * writes its fixed-width timing lines through it.
	 */
	protected static Logger TRAN_LOG = Logger.getLogger("tranlog");

	public boolean isMappingRetCd() {
		// If the configuration key constant itself is empty, mapping is off without consulting
		// AppConfig; otherwise the property's string form must equal "true", ignoring case.
		if (StringX.nullity(ESBConfig.MB_mappingRetCd)) return false;
		return "true".equalsIgnoreCase(AppConfig.getInstance().getProperty(ESBConfig.MB_mappingRetCd, true).toString());
	}

	public void setSoapConverter(SOAPConverter soapConverter) {
		this.soapConverter = soapConverter;
	}

	public void setEsbInfoService(IESBInfoService esbInfoService) {
		this.esbInfoService = esbInfoService;
	}
	public void setCoreService(ICoreService coreService) {
		this.coreService = coreService;
	}
	public void setAuthService(IAuthorizationService authService) {
		this.authService = authService;
	}
	public void setMsgDefService(IMsgDefinitionService msgDefService) {
		this.msgDefService = msgDefService;
	}
	public void setRouteService(IRouteService routeService) {
		this.routeService = routeService;
	}
	public void setSigService(ISignatureService sigService) {
		this.sigService = sigService;
	}
	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}
	public void setConverter(IMessageConverter converter) {
		this.converter = converter;
	}
	public void setMsgMappingService(IMsgMappingService msgMappingService) {
		this.msgMappingService = msgMappingService;
	}

	/**
	 * These static counters are shared by every node; in this class they are only read, by env,
	 * and until something updates them, the -1 and 0 defaults are formatted as instants at the
	 * epoch rather than as "never".
	 */
	protected static long log4jLastModified = -1; // log4j配置文件最近一次修改时间
	public static long log4jRefreshInterval = 10;
	protected static long log4jLastCheck = 0;

	/**
	 * state of current environment
	 */
	protected ICompositeNode env(ICompositeNode env) throws Exception {
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe and
		// env can run concurrently.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		// When a node is passed in, it is modified in place and returned, so existing keys such as
		// "broker" or "jvm" are overwritten.
		if (env == null) env = new CompositeNode();
		env.set("broker", getBrokerName());
		ICompositeNode mb = new CompositeNode();
		// The mb version and date are fixed literals here, unlike webos and ycesb, which read
		// theirs from the Common and ESBCommon constants.
		mb.set("version", "1.2");
		mb.set("date", "20120701");
		env.set("mb", mb); // aaa.bbb.ccc使用aaa{bbb{ccc}}数据结构
		ICompositeNode webos = new CompositeNode();
		webos.set("version", Common.VERSION());
		webos.set("date", Common.VERSION_DATE());
		env.set("webos", webos);
		ICompositeNode ycesb = new CompositeNode();
		ycesb.set("version", ESBCommon.VERSION());
		ycesb.set("date", ESBCommon.VERSION_DATE());
		env.set("ycesb", ycesb);
		ICompositeNode jvm = new CompositeNode();
		jvm.set("app", SystemUtil.APP);
		jvm.set("id", SystemUtil.JVM);
		jvm.set("ip", SystemUtil.LOCAL_HOST_IP);
		jvm.set("desc", SystemUtil.JVMDESC);
		jvm.set("startDt", df.format(SystemUtil.JVM_START_TIME));
		jvm.set("lastDBVerDt", AppConfig.getInstance().getLastDBVerDt());
		jvm.set("log4jLastModified", df.format(new Date(log4jLastModified)));
		jvm.set("log4jLastCheck", df.format(new Date(log4jLastCheck)));
		jvm.set("log4jRefreshInterval", String.valueOf(log4jRefreshInterval));
		jvm.set("currentDt", df.format(new Date()));
		env.set("jvm", jvm);		
		return env;
	}

	/**
	 * get name of broker
	 */
	protected String getBrokerName() {
		// The JVM identifier is used by default; a subclass that overrides this changes only the
		// "broker" entry written by env.
		return SystemUtil.JVM;
	}
}
