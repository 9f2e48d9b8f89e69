/*
 * Runs the whole bus in one process: main calls init, then put once per queue=file argument, then
 * run and then print, and the order matters because run only works on messages already queued and
 * print only shows what run left behind. init rebuilds the database and every flow, and fills the
 * flows map, whose keys are the input queues. run calls drain repeatedly, drain calls take, and
 * take hands each message to receive and so to that queue's flow. Flows put their output back onto
 * queues of the shared QueueManager, so one message can pass through several input queues before
 * it settles in a queue that has no flow. The calls counter is guarded by this Broker's monitor
 * and lets run wait for acceptor threads before it stops.
 */
package spc.esb;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.h2.tools.RunScript;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;

import mqserver.QueueManager;
import spc.esb.acceptor.fnode.ESBCallAFNode;
import spc.esb.ba.fnode.AsynExceptionAFNode;
import spc.esb.ba.fnode.AsynTransRouterAFNode;
import spc.esb.ba.fnode.CnnAFNode;
import spc.esb.common.fnode.BlobMsgNoticeAFNode;
import spc.esb.common.fnode.RenoticeAFNode;
import spc.esb.common.service.impl.ESBAuthService;
import spc.esb.common.service.impl.ESBInfoService;
import spc.esb.common.service.impl.ESBMsgDefService;
import spc.esb.common.service.impl.ESBRouteService;
import spc.esb.common.service.impl.ESBSignatureService;
import spc.esb.common.service.impl.ESBSrvMappingService;
import spc.esb.constant.ESBBPLVars;
import spc.esb.constant.ESBConfig;
import spc.esb.core.CoreFCxt;
import spc.esb.core.fnode.AdapterMsgConvertAFNode;
import spc.esb.core.fnode.AlarmAFNode;
import spc.esb.core.fnode.AsynLogAFNode;
import spc.esb.core.fnode.BPLHandleAFNode;
import spc.esb.core.fnode.BatchJobAFNode;
import spc.esb.core.fnode.DataPrepareAFNode;
import spc.esb.core.fnode.EnvPrepareAFNode;
import spc.esb.core.fnode.ErrMsgPrepareAFNode;
import spc.esb.core.fnode.FileRouteComputeAFNode;
import spc.esb.core.fnode.OriginalRecordAFNode;
import spc.esb.core.fnode.PreHandleAFNode;
import spc.esb.core.fnode.ReceiptPrepareAFNode;
import spc.esb.core.fnode.SignatureAFNode;
import spc.esb.core.fnode.SynLogAFNode;
import spc.esb.core.fnode.TimeoutGetAFNode;
import spc.esb.core.fnode.TimeoutMsgPrepareAFNode;
import spc.esb.core.fnode.TimeoutPutAFNode;
import spc.esb.converter.AbstractCoreMessageConverter;
import spc.esb.journal.fnode.AlarmLogAFNode;
import spc.esb.journal.fnode.JournalAFNode;
import spc.esb.journal.fnode.JournalExAFNode;
import spc.esb.journal.service.impl.JournalService;
import spc.esb.model.NodeVO;
import spc.esb.reversal.fnode.RvslReqSponsorAFNode;
import spc.esb.reversal.fnode.RvslRsltAuditorAFNode;
import spc.esb.reversal.service.impl.RvslHandlerService;
import spc.esb.security.sigcnt.CCYAtomNodeSigContent;
import spc.webos.buffer.IBuffer;
import spc.webos.buffer.QueueBuffer;
import spc.webos.cache.MQCache;
import spc.webos.config.AppConfig;
import spc.webos.data.IMessage;
import spc.webos.data.Message;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.data.sig.DefaultAtomNode2SigContent;
import spc.webos.data.validator.SchemaValidator;
import spc.webos.flownode.IFlowNode;
import spc.webos.flownode.MessageFlow;
import spc.webos.flownode.impl.MQPutAFNode;
import spc.webos.flownode.impl.ReportAFNode;
import spc.webos.flownode.util.AsynESBCallDelayTask;
import spc.webos.persistence.Persistence;
import spc.webos.queue.QueueMessage;
import spc.webos.queue.ibmmq.MQCnnPool;
import spc.webos.queue.ibmmq.QueueAccess;
import spc.webos.util.SystemUtil;

/**
 * ESB的启动程序, 代替消息代理(broker)及其执行组: 读配置, 建库并装入用户配置, 初始化服务, 为每个输入队列组装流程,
 * 把命令行给出的文件放入队列, 运行各流程直到队列都为空且没有等待超时的监控, 最后打印留在其它队列中的消息
 * 
 * 用法: Broker 配置文件 [队列=文件 ...]
 */
public class Broker {
	protected Log log = LogFactory.getLog(getClass());
	protected QueueManager qm = QueueManager.getInstance();
	/**
	 * The connection pool is built on the same QueueManager instance that take, put and print use
	 * directly.
	 */
	protected MQCnnPool cnnpool = new MQCnnPool(qm);
	/** 输入队列及其流程 */
	protected Map<String, IFlowNode> flows = new LinkedHashMap<String, IFlowNode>();
	/**
	 * The watch cache on ESB.WATCH is shared by the timeout put and get nodes of the core flows,
	 * so both read and write the same watches.
	 */
	protected MQCache mqCache = new MQCache(cnnpool, "ESB.WATCH");
	/** 在各自线程中处理的输入队列(同步调用ESB的接入流程) */
	protected List<String> acceptors = new ArrayList<String>();
	/** 正在处理的接入消息数 */
	protected int calls;
	/** 批处理流程, 每次队列处理完后运行 */
	protected MessageFlow batch;
	/** 核心流程的错误处理, 及不带流程的路由服务(队列名由节点组成) */
	protected MessageFlow errFlow;
	/** 核心请求和应答流程, 不带错误处理(由输入队列或异步路由各自处理其错误) */
	protected MessageFlow reqFlow, repFlow;
	/** 日志队列, 取其它队列的消息前先记完其中的日志 */
	protected String journalQname;
	protected ESBRouteService appRouteService = new ESBRouteService();

	public static void main(String[] args) throws Exception {
		Broker broker = new Broker();
		// args[0] is the settings file and must be present; any further arguments are queue=file
		// pairs.
		broker.init(args[0]);
		for (int i = 1; i < args.length; i++) {
			// The argument is split at its first '=': "REQ=req.xml" puts the bytes of req.xml onto
			// queue REQ. Files are queued in argument order.
			int idx = args[i].indexOf('=');
			broker.put(args[i].substring(0, idx), Files.readAllBytes(Paths.get(args[i].substring(idx + 1))));
		}
		broker.run();
		broker.print();
	}

	/**
	 * 读配置, 建库, 初始化服务, 组装流程
	 */
	public void init(String settings) throws Exception {
		// Settings are loaded first because the database block below reads the esb.config path
		// from them.
		AppConfig.getInstance().load(settings);
		// Clearing the queues and flows lets a second init start from an empty state rather than
		// on top of the previous run.
		qm.clear();
		flows.clear();
		// try-with-resources closes the connection and both script readers even when a script
		// fails.
		try (Connection cnn = Persistence.getInstance().getConnection();
				Reader schema = new InputStreamReader(getClass().getClassLoader().getResourceAsStream("schema.sql"), StandardCharsets.UTF_8);
				Reader config = Files.newBufferedReader(Paths.get(AppConfig.getInstance().getProperty("esb.config", "").toString()))) {
			// H2's DROP ALL OBJECTS empties the database, so schema.sql from the classpath and
			// then the user config script always run against fresh tables.
			cnn.createStatement().execute("DROP ALL OBJECTS");
			RunScript.execute(cnn, schema);
			RunScript.execute(cnn, config);
		}
		// The services read their tables during init, so they have to come after the scripts have
		// filled the database.
		ESBInfoService.getInstance().init();
		ESBMsgDefService.getInstance().init();
		ESBRouteService.getInstance().init();
		ESBAuthService.getInstance().init();
		JournalService.getInstance().init();
		// With fullQname false this route service skips special routes and returns only the bare
		// application code. Blob routing and reversal handling use it.
		appRouteService.setFullQname(false);
		appRouteService.init();
		acceptors.clear();
		// The REQ buffer is created here, before rvslFlows, which looks it up in IBuffer.BUFFERS
		// for the renotice node.
		new QueueBuffer("REQ", "REQ", new QueueAccess(cnnpool));
		new QueueBuffer("REP", "REP", new QueueAccess(cnnpool));
		beans();
		// coreFlows has to run before adapterFlows, because adapterFlows reads reqFlow, repFlow
		// and errFlow, which coreFlows sets.
		coreFlows();
		journalFlows();
		blobFlows();
		rvslFlows();
		adapterFlows();
	}

	/**
	 * 登记元素签名内容组件(签名服务按新配置重新装载密钥库), 配置项beans(名称:类名,...)中的组件(如服务版本迁移的转换程序),
	 * 以及配置项CORE_converters(名称:类名,...)中的核心报文转换器
	 */
	protected void beans() throws Exception {
		// Each component is registered under its own name. ESBSignatureService.sigContent looks
		// them up by the name stored in a schema field's sig column.
		DefaultAtomNode2SigContent[] sigCnts = { new DefaultAtomNode2SigContent(), new CCYAtomNodeSigContent() };
		for (int i = 0; i < sigCnts.length; i++)
			SystemUtil.getInstance().registerBean(sigCnts[i].getName(), sigCnts[i]);
		// The signature service is reinitialised after the components are registered, so its next
		// signing reloads the keystore from the new settings.
		ESBSignatureService.getInstance().init();
		// With the default "", split yields one empty entry, which fails the length-2 test and is
		// skipped. "a:x.A, b:x.B" registers beans a and b.
		for (String bean : AppConfig.getInstance().getProperty("beans", "").toString().split(",")) {
			String[] nameCls = bean.trim().split(":");
			if (nameCls.length == 2) SystemUtil.getInstance().registerBean(nameCls[0], Class.forName(nameCls[1]).getDeclaredConstructor().newInstance());
		}
		// CORE_MC is cleared before the converters are built, so a second init does not keep
		// converters from the previous settings.
		AbstractCoreMessageConverter.CORE_MC.clear();
		String converters = AppConfig.getInstance().getProperty("CORE_converters", "").toString();
		for (String cvt : converters.split(",")) {
			// Empty entries, such as the one a trailing comma produces, are skipped.
			if (cvt.trim().length() == 0) continue;
			String[] nameCls = cvt.trim().split(":");
			AbstractCoreMessageConverter converter = (AbstractCoreMessageConverter) Class.forName(nameCls[1]).getDeclaredConstructor().newInstance();
			converter.setName(nameCls[0]);
			converter.init();
		}
	}

	/**
	 * 核心流程: 请求(REQ)、应答(REP)和超时(ESB.TIMEOUT)
	 */
	protected void coreFlows() throws Exception {
		// The auth and message-definition services are wired in before init, so mapping setup can
		// use them.
		ESBSrvMappingService mappingService = ESBSrvMappingService.getInstance();
		mappingService.setAuthService(ESBAuthService.getInstance());
		mappingService.setMsgDefService(ESBMsgDefService.getInstance());
		mappingService.init();
		// 再次启动时init()不再装载, 按新的配置重新装载
		mappingService.refresh();
		// BPL引擎(jbpm3)的替代: 流程把请求转给其接收方, 应答转给其请求方(未装载特殊路由的路由服务给出的缺省队列), 留下一个异步调用
		ESBRouteService defaultRoute = new ESBRouteService();
		// defaultRoute is never initialised, so its routes map stays empty and getQname always
		// gives the REQ./REP. default queue. The single node stores a one-task list under
		// Message.DELAY_TASK and returns null.
		SystemUtil.getInstance().registerBean("jbpm3MsgFlow", new MessageFlow().add((msg, cxt) -> {
			List<Object> tasks = new ArrayList<Object>();
			tasks.add(new AsynESBCallDelayTask(defaultRoute.getQname(msg), msg));
			msg.setInLocal(Message.DELAY_TASK, tasks);
			return null;
		}));

		EnvPrepareAFNode envPrepare = new EnvPrepareAFNode();
		envPrepare.setMsgMappingService(mappingService);
		SignatureAFNode unsig = new SignatureAFNode();
		unsig.setSigOrUnsig(false);
		SignatureAFNode sig = new SignatureAFNode();
		SynLogAFNode synLog = new SynLogAFNode();
		synLog.setJournalService(JournalService.getInstance());
		// The property is cast to Boolean and defaults to false.
		synLog.setPerformance((Boolean) AppConfig.getInstance().getProperty(ESBConfig.JOURNAL_performance, false));
		AsynLogAFNode asynLog = new AsynLogAFNode();
		// The key and default are the same as in journalFlows, so asynchronously logged messages
		// land on the queue whose flow writes them to the database.
		asynLog.setQname(AppConfig.getInstance().getProperty("JOURNAL_qname", "ESB.JOURNAL").toString());
		MQPutAFNode put = new MQPutAFNode();
		AlarmAFNode alarm = new AlarmAFNode();
		TimeoutPutAFNode timeoutPut = new TimeoutPutAFNode();
		timeoutPut.setMqCache(mqCache);
		TimeoutGetAFNode timeoutGet = new TimeoutGetAFNode();
		timeoutGet.setMqCache(mqCache);
		// 回执和错误应答发送自身, 而不是之前准备的请求报文
		IFlowNode resetPut = (msg, cxt) -> {
			msg.setInLocal("MQPUT_QMSG", null);
			msg.setInLocal("MQPUT_MQMSG", null);
			return null;
		};

		IFlowNode embedBPL = (msg, cxt) -> {
			msg.setInLocal("SND_QNAME", msg.getBplVariable(ESBBPLVars.DESTINATION_Q));
			return null;
		};
		// A string before a node names a BPL variable that guards it, and a leading "!" negates
		// it, as in journal(). So exactly one of synLog and asynLog logs the inbound message.
		// Signing comes after the second conversion, so it covers the outbound content. timeoutPut
		// registers its watch before put sends the request.
		MessageFlow req = new MessageFlow().add(new PreHandleAFNode()).add(envPrepare).add(ESBBPLVars.NEED_UNSIG, unsig)
				.add(ESBBPLVars.IS_INSYN_JOURNAL, synLog).add(convert(true, true, null)).add("!" + ESBBPLVars.IS_INSYN_JOURNAL, asynLog)
				.add(new DataPrepareAFNode()).add(ESBBPLVars.EMBED_BPL, new BPLHandleAFNode())
				.add(ESBBPLVars.EMBED_BPL, embedBPL).add(convert(true, false, null)).add(ESBBPLVars.NEED_SIG, sig).add(ESBBPLVars.NEED_WATCH_TIMEOUT, timeoutPut).add(put);
		// After the outbound log, a receipt is prepared when one is required. resetPut then makes
		// the second put send that receipt instead of the request already sent.
		journal(req, ESBBPLVars.IS_OUTSYN_JOURNAL, synLog, asynLog).add(ESBBPLVars.IS_ESB_RETURN_RECEIPT, new ReceiptPrepareAFNode())
				.add(ESBBPLVars.IS_ESB_RETURN_RECEIPT, resetPut).add(ESBBPLVars.IS_ESB_RETURN_RECEIPT, alarm).add(ESBBPLVars.IS_ESB_RETURN_RECEIPT, put);

		// timeoutGet runs early in the reply flow, so a reply clears its request's watch before
		// the reply is routed. This reply conversion is the only one here given the mapping
		// service.
		MessageFlow rep = new MessageFlow().add(new PreHandleAFNode()).add(envPrepare).add(ESBBPLVars.NEED_UNSIG, unsig)
				.add(ESBBPLVars.IS_INSYN_JOURNAL, synLog).add(convert(false, false, null)).add("!" + ESBBPLVars.IS_INSYN_JOURNAL, asynLog)
				.add(timeoutGet).add(new DataPrepareAFNode()).add(new RvslReqSponsorAFNode()).add(alarm)
				.add(ESBBPLVars.EMBED_BPL, new BPLHandleAFNode()).add(ESBBPLVars.EMBED_BPL, embedBPL)
				.add(convert(false, true, mappingService)).add(ESBBPLVars.NEED_SIG, sig).add(put);
		// The reversal result auditor runs last, after the reply has been sent and logged.
		journal(rep, ESBBPLVars.IS_OUTSYN_JOURNAL, synLog, asynLog).add(new RvslRsltAuditorAFNode());

		// Revertible errors get an error reply, a reset put and a send. Other errors only record
		// the original message. The alarm runs in both cases.
		errFlow = new MessageFlow().add(ESBBPLVars.IS_REVERTIBLE_ERR, new ErrMsgPrepareAFNode()).add(ESBBPLVars.IS_REVERTIBLE_ERR, resetPut)
				.add("!" + ESBBPLVars.IS_REVERTIBLE_ERR, new OriginalRecordAFNode()).add(alarm).add(ESBBPLVars.IS_REVERTIBLE_ERR, put);
		reqFlow = req;
		repFlow = rep;

		MessageFlow timeout = new MessageFlow().add(new TimeoutMsgPrepareAFNode()).add(new RvslReqSponsorAFNode()).add(alarm).add(put);
		journal(timeout, ESBBPLVars.IS_OUTSYN_JOURNAL, synLog, asynLog);

		// Only REQ and REP are wrapped with errFlow through addEx. The timeout flow gets no error
		// handler of its own.
		flows.put("REQ", new MessageFlow().add(req).addEx(null, errFlow));
		flows.put("REP", new MessageFlow().add(rep).addEx(null, errFlow));
		flows.put("ESB.TIMEOUT", timeout);
	}

	/**
	 * 日志队列记入数据库(失败时放回队列并暂停), 告警队列记入告警日志
	 */
	protected void journalFlows() throws Exception {
		JournalAFNode journal = new JournalAFNode();
		journal.setMsgDefService(ESBMsgDefService.getInstance());
		journal.setJournalService(JournalService.getInstance());
		JournalExAFNode journalEx = new JournalExAFNode();
		// The exception node gets the same pool, so a failed journal write can go back onto the
		// journal queue.
		journalEx.setCnnpools(Collections.singletonList(cnnpool));
		// journalQname is also used by drain to empty this queue before each take.
		journalQname = AppConfig.getInstance().getProperty("JOURNAL_qname", "ESB.JOURNAL").toString();
		flows.put(journalQname, new MessageFlow().add(journal).addEx(null, journalEx));
		flows.put("ESB.ALARM", new MessageFlow().add(new AlarmLogAFNode()));
	}

	/**
	 * 批量(BLOB)消息: 其交易作为通知消息进入总线(REQ或REP), 原MQ消息原样转发到应用的BLOB队列
	 */
	protected void blobFlows() throws Exception {
		FileRouteComputeAFNode fileRoute = new FileRouteComputeAFNode();
		fileRoute.setRouteService(appRouteService);
		// One flow instance serves both blob queues.
		MessageFlow blob = new MessageFlow().add(new ReportAFNode()).add(new BlobMsgNoticeAFNode()).add(fileRoute).add(new MQPutAFNode());
		flows.put("REQ.BLOB", blob);
		flows.put("REP.BLOB", blob);
	}

	/**
	 * 冲正和重发: 重发通知请求(ESB.RENOTICE), 以及每次队列处理完后运行的冲正处理批任务
	 */
	protected void rvslFlows() throws Exception {
		RenoticeAFNode renotice = new RenoticeAFNode();
		renotice.setValidator(new SchemaValidator(ESBMsgDefService.getInstance()));
		// The REQ buffer exists because init created it before calling rvslFlows.
		renotice.setReqBuf((IBuffer) IBuffer.BUFFERS.get("REQ"));
		renotice.init();
		flows.put("ESB.RENOTICE", new MessageFlow().add(renotice));

		RvslHandlerService rvslHandler = new RvslHandlerService();
		rvslHandler.setCnnpool(cnnpool);
		rvslHandler.setRouteService(appRouteService);
		rvslHandler.setRvslFtlPath(AppConfig.getInstance().getProperty("RVSL_ftlPath", "").toString());
		rvslHandler.init();
		BatchJobAFNode batchJob = new BatchJobAFNode();
		batchJob.setBatchJob(rvslHandler::execute);
		// The interval is read as an Integer and defaults to 30.
		batchJob.setMinInterval((Integer) AppConfig.getInstance().getProperty("BATCH_minInterval", 30));
		batch = new MessageFlow().add(batchJob);
	}

	/**
	 * 适配器: 有服务地址的应用的请求队列上调用其服务, 应答放入REP; ESB.ASYN按方向转到请求或应答流程; ESB.CALL同步调用ESB, 应答放入ESB.CALL.REP
	 */
	protected void adapterFlows() throws Exception {
		CnnAFNode cnn = new CnnAFNode();
		cnn.setConverter(XMLConverter2.getInstance());
		MQPutAFNode putRep = new MQPutAFNode();
		putRep.setQname("REP");
		// 报文属性(其超时)取自报文定义, 如核心流程中的EnvPrepareAFNode
		IFlowNode attr = (msg, cxt) -> {
			// getMsgAttr returns null for an unknown message code, and that null is passed to
			// setAttr.
			msg.setAttr(ESBMsgDefService.getInstance().getMsgAttr(msg.getMsgCd()));
			return null;
		};
		for (Iterator it = ESBInfoService.getInstance().getNodes().values().iterator(); it.hasNext();) {
			NodeVO node = (NodeVO) it.next();
			// Only nodes with a service location get an adapter queue.
			if (node.getLocation() == null || node.getLocation().length() == 0) continue;
			// mbrCd "M1" with appCd "APP" gives queue REQ.M1.APP. An empty or null mbrCd gives
			// REQ.APP, the same default name ESBRouteService builds.
			String mbrCd = node.getMbrCd() == null || node.getMbrCd().length() == 0 ? "" : node.getMbrCd() + ".";
			flows.put("REQ." + mbrCd + node.getAppCd(), new MessageFlow().add(attr).add(cnn).add(putRep));
		}

		AsynTransRouterAFNode router = new AsynTransRouterAFNode();
		// The asynchronous router reuses the core request and reply flows without their error
		// wrapping. asynEx sends both directions to errFlow.
		router.setReqAFNode(reqFlow);
		router.setRepAFNode(repFlow);
		AsynExceptionAFNode asynEx = new AsynExceptionAFNode();
		asynEx.setReqExAFNode(errFlow);
		asynEx.setRepExAFNode(errFlow);
		flows.put("ESB.ASYN", new MessageFlow().add(router).addEx(null, asynEx));

		MQPutAFNode putCallRep = new MQPutAFNode();
		putCallRep.setQname("ESB.CALL.REP");
		flows.put("ESB.CALL", new MessageFlow().add(new ESBCallAFNode()).add(putCallRep));
		// Messages from ESB.CALL are handled on their own threads, so a synchronous call does not
		// block the loop that also carries its reply.
		acceptors.add("ESB.CALL");
	}

	protected AdapterMsgConvertAFNode convert(boolean request, boolean fa, ESBSrvMappingService mappingService) {
		// A new node is built for each call because each use needs different flags.
		AdapterMsgConvertAFNode node = new AdapterMsgConvertAFNode();
		node.setRequest(request);
		node.setFa(fa);
		node.setMsgMappingService(mappingService);
		return node;
	}

	/**
	 * 日志: 同步日志变量为真时同步记, 否则发往日志队列
	 */
	protected MessageFlow journal(MessageFlow flow, String synVariable, IFlowNode synLog, IFlowNode asynLog) {
		// Returns the same flow so the caller can keep chaining.
		return flow.add(synVariable, synLog).add("!" + synVariable, asynLog);
	}

	public void put(String qname, byte[] buf) throws Exception {
		MQMessage mqmsg = new MQMessage();
		mqmsg.write(buf);
		// The bytes become the message body, put with default options.
		qm.put(qname, mqmsg, new MQPutMessageOptions());
	}

	/**
	 * 依次从各输入队列取消息交给其流程, 直到队列都为空且没有等待超时的监控
	 */
	public void run() throws Exception {
		// worked starts true, so the batch runs once even when no message was put.
		boolean worked = true;
		while (true) {
			// Any message taken restarts the loop and re-arms the batch.
			if (drain()) {
				worked = true;
				continue;
			}
			// The first empty pass after some work runs the batch once. Reversal jobs may queue
			// new messages, which the next pass picks up.
			if (worked) {
				worked = false;
				batch.execute(new Message());
				continue;
			}
			synchronized (this) {
				// run stops only on a second empty pass in a row, when the queue manager reports
				// no watch and no acceptor thread is in flight. calls is read under the same
				// monitor the threads use.
				if (!qm.hasWatch() && calls == 0) return;
			}
			Thread.sleep(100);
			// The queue manager is asked to expire after each 100 ms pause, so a pending timeout
			// can fire while the loop waits.
			qm.expire();
		}
	}

	/**
	 * 从每个输入队列取一条消息处理; 取下一条消息前先记完日志队列中的日志, 如同运行中的日志流程早于后端的应答
	 * 
	 * @return 是否取到消息
	 */
	protected boolean drain() throws Exception {
		boolean busy = false;
		// Queues are visited in the insertion order of the LinkedHashMap: REQ, REP, ESB.TIMEOUT,
		// the journal, ESB.ALARM and so on. The journal queue is emptied before every take, so
		// logs of earlier steps are written before the next message moves.
		for (String qname : flows.keySet()) {
			while (take(journalQname)) busy = true;
			if (take(qname)) busy = true;
		}
		return busy;
	}

	/**
	 * 从队列取一条消息交给其流程, 接入队列的消息在各自线程中处理
	 * 
	 * @return 是否取到消息
	 */
	protected boolean take(String qname) throws Exception {
		// A null result means the queue is empty.
		MQMessage mqmsg = qm.get(qname, null, null, 0, false);
		if (mqmsg == null) return false;
		QueueMessage qmsg = new QueueMessage(qname, mqmsg);
		if (!acceptors.contains(qname)) {
			// Messages from non-acceptor queues are processed on the calling thread before take
			// returns.
			receive(qmsg, flows.get(qname));
			return true;
		}
		synchronized (this) {
			// calls is raised before the thread starts, so run cannot see zero while a thread is
			// pending.
			calls++;
		}
		new Thread(() -> {
			receive(qmsg, flows.get(qname));
			synchronized (this) {
				// The count drops only after receive returns. receive catches exceptions itself,
				// so a failing message still reaches this step.
				calls--;
			}
		}).start();
		return true;
	}

	protected void receive(QueueMessage qmsg, IFlowNode flow) {
		try {
			// Every queue body is parsed as XML. The original queue message and raw bytes go into
			// locals for later nodes.
			IMessage msg = XMLConverter2.getInstance().deserialize(qmsg.buf);
			msg.setInLocal("ML_REQ_QUEUEMSG", qmsg);
			msg.setInLocal("ML_REQ_BYTES", qmsg.buf);
			// Each message gets a fresh flow context.
			flow.execute(msg, new CoreFCxt());
		} catch (Exception e) {
			// Failures are logged with the queue name and not rethrown, so one bad message does
			// not stop run.
			log.error(new StringBuilder("fail to handle msg from ").append(qmsg.qname).toString(), e);
		}
	}

	/**
	 * 打印留在非输入队列中的消息
	 */
	public void print() throws Exception {
		for (Iterator<String> it = qm.names().iterator(); it.hasNext();) {
			String qname = it.next();
			// Input queues and empty queues are skipped. Only queues where results settled are
			// printed, each with its depth and then every body as UTF-8 text, which also empties
			// the queue.
			if (flows.containsKey(qname) || qm.depth(qname) == 0) continue;
			System.out.println(new StringBuilder("== ").append(qname).append(": ").append(qm.depth(qname)));
			MQMessage mqmsg;
			while ((mqmsg = qm.get(qname, null, null, 0, false)) != null)
				System.out.println(new String(QueueManager.data(mqmsg), StandardCharsets.UTF_8));
		}
	}
}
