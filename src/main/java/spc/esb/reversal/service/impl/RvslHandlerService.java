/*
 * Runs reversal and timed resend handling over sub-transaction records that are read and updated
 * through named persistence statements. execute first calls scan4Handle, which queries pending
 * records and rebuilds each stored original message. It then either resends the message unchanged
 * or renders a reversal message from a template, marking the record as sent before queueing it.
 * update4Complete then queries the records that are ready to close and writes a final status to
 * both the sub and main records. queueAccess must be injected, or built from the pool by init,
 * before execute runs.
 */
package spc.esb.reversal.service.impl;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spc.esb.common.service.IMsgDefinitionService;
import spc.esb.common.service.IRouteService;
import spc.esb.common.service.impl.ESBMsgDefService;
import spc.esb.common.service.impl.ESBRouteService;
import spc.esb.constant.ESBConfig;
import spc.esb.model.ReversalSubVO;
import spc.esb.model.ServiceVO;
import spc.esb.reversal.service.IRvslHandlerService;
import spc.webos.buffer.IBuffer;
import spc.webos.config.AppConfig;
import spc.webos.constant.AppRetCode;
import spc.webos.data.IMessage;
import spc.webos.data.MessageAttr;
import spc.webos.data.converter.IMessageConverter;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.data.util.DefaultRvslNodeVisitor;
import spc.webos.data.util.MessageTraversal;
import spc.webos.exception.AppException;
import spc.webos.queue.IQueueAccess;
import spc.webos.queue.QueueMessage;
import spc.webos.queue.ibmmq.MQCnnPool;
import spc.webos.queue.ibmmq.QueueAccess;
import spc.webos.service.Service;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;
import spc.webos.util.tree.TreeNode;

/**
 *
 * 此服务不一定要处理start
 */
public class RvslHandlerService extends Service implements IRvslHandlerService{
	
	protected IMsgDefinitionService	msgDefService = ESBMsgDefService.getInstance();
	protected IRouteService			routeService = ESBRouteService.getInstance();
	
	protected IMessageConverter		converter = XMLConverter2.getInstance();
	
	protected IQueueAccess			queueAccess;
	protected MQCnnPool 			cnnpool;
	
	/**
	 * Statement ids handed to persistence.execute; the first pair drives the send pass and the
	 * other three drive the completion pass.
	 */
	protected String				rvslSel4Handle = "reversal.sel4Handle";
	protected String				rvslUpdSub4Send = "reversal.updSub4Send";
	
	protected String				rvslSel4Upd = "reversal.sel4Upd";
	protected String				rvslUpdSub4Cmplt = "reversal.updSub4Cmplt";
	protected String				rvslUpdMain4Cmplt = "reversal.updMain4Cmplt";
	
	/**
	 * Prefix joined directly to the reversal message code to form the template name, so with the
	 * empty default the code alone names the template; any separator must be part of this value.
	 */
	protected String 				rvslFtlPath = "";
	
	/**
	 * Fallback for the interval setting that is passed as timeout to every query and update when
	 * AppConfig has no value for RVSL_intervalSeconds.
	 */
	public static int DEFAULT_INTERVAL_SECONDS = 10000;
	
	
	/**
	 * Both passes share one try, so if scan4Handle throws, update4Complete is skipped for this
	 * run; errors are logged and never rethrown.
	 */
	public void execute() throws Exception {
		try{
			scan4Handle();
			
			update4Complete();
		}catch(Exception e){
			log.error("makeRvslMsg-error:", e);
		}
		
	}

	
	/**
	 * 处理冲正和超时
	 * 1.子交易为 doing
	 * 2.沒有超过最大时限
	 * 3.主交易未结束
	 * @throws Exception 
	 */
	private void scan4Handle() throws Exception{
		IMessage msg = null;
		// An empty list comes back when the query fails, so the loop then does nothing.
		List rvsl = receiveBatch4Send();
		for(int i=0; i<rvsl.size(); i++) {//依次处理每一条报文
			ReversalSubVO rvslSubVO = (ReversalSubVO)rvsl.get(i);
			try{
				// Stored content is re-read as UTF-8, and the record's receiver serial number is
				// restored on the rebuilt message, which both paths carry forward.
				msg = converter.deserialize(rvslSubVO.getOrgSubContent().getBytes("UTF-8"));
				msg.setRcvAppSN(rvslSubVO.getOrgSubRcvAppSn());
			
				MessageAttr msgAttr = msgDefService.getMsgAttr(msg.getMsgCd());
				// Renotice messages are resent as they are; every other message takes the reversal
				// path, where a missing reversal code yields null and nothing is sent.
				if(msgAttr.isRenotice()){
					msg=makeResendMsg(msg, rvslSubVO.getOrgSubMsgSn());
					if(msg!=null){
						QueueMessage qmsg = new QueueMessage(converter.serialize(msg));
					
//					说明送往下行队列，无需设置rcvMbrCd
						String desQ = routeService.getQname(msg);//取相应的Q名
						if(msg.getMsg().get("rcvMbrCd")==null){//如果没有，说明是发给SPC的,请求Q,可选项
							desQ = "REQ" + "." + desQ;
						}else{
							String rcvMbrCd= msg.getMsg().get("rcvMbrCd").toString();
							if(StringX.nullity(desQ))
								throw new AppException(AppRetCode.MSGCD_NOTFOUND(),new String[]{"路由队列QName"});
							desQ = "REQ" + "." +rcvMbrCd+"."+desQ;
						}
						queueAccess.send(desQ, qmsg);
					}
				}else{
					msg = makeRvslMsg(msg, rvslSubVO.getOrgSubMsgSn());
					// Reversal messages go to the plain REQ queue, not to a routed one.
					if(msg!=null)
						queueAccess.send("REQ", new QueueMessage(msg,converter.serialize(msg)));
				}
			}catch(Exception e){
				// One failing record is logged; the others and the completion pass still run.
				log.error("rvsl record error:"+rvslSubVO.getOrgSubMsgSn(), e);
			}
		}
	}


	/**
	 * 1.子交易为定时重发，更新完成原因*为成功
	 * 2.子交易为超时冲正，且超过最大时限，更新完成原因*为超时
	 */
	private void update4Complete(){
		List updList = receiveBatch4Update();
		for(int i=0; i<updList.size(); i++) {//依次更新每一条报文
			Map paramMap2 = new HashMap();
			ReversalSubVO rvslSubVO2 = (ReversalSubVO)updList.get(i);
			
			paramMap2.put("orgMsgSn",rvslSubVO2.getOrgMsgSn());
			paramMap2.put("orgSubMsgSn",rvslSubVO2.getOrgSubMsgSn());
			
			MessageAttr msgAttr2 = msgDefService.getMsgAttr(rvslSubVO2.getOrgSubMsgCd());
			  
			// Reversal records close as failed with a timeout code and renotice records close as
			// successful; reversal is checked first, so a message flagged both ways closes as
			// failed.
			if(msgAttr2.isReversal()){//超时
				paramMap2.put("status","F");
				paramMap2.put("lrRetCd","timout");
				paramMap2.put("lrRetDesc","冲正超时");
			}else if(msgAttr2.isRenotice()){//定时重发
				paramMap2.put("status","S");
				paramMap2.put("lrRetCd","000000");
				paramMap2.put("lrRetDesc","重发完毕");
			}
			
			// The sub record is updated before the main one with the same map; if the sub update
			// throws, the main update is skipped and the loop moves to the next record.
			try{
				persistence.execute(rvslUpdSub4Cmplt,paramMap2);
				persistence.execute(rvslUpdMain4Cmplt,paramMap2);
			}catch(Exception e){
				// The log includes whatever the map holds under _SQL_, which is null unless the
				// persistence layer stored a value there.
				String sql = (String)paramMap2.get("_SQL_");
				log.error("update-error:"+sql, e);
			}
		}
	}
	
	/**
	 * 原报文直接重发，更新子交易发送记录成功时返回原报文，否则返回null
	 */
	private IMessage makeResendMsg(IMessage msg, String orgSubMsgSn){
		// With the 17-character pattern, substring(8,17) keeps the HHmmssSSS time part, which is
		// used as lrTm.
		String dt = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS");
		Map paramMap = new HashMap();
		paramMap.put("orgSubMsgSn",orgSubMsgSn);
		paramMap.put("subdoing","doing");
		paramMap.put("subfinish","000000");
		paramMap.put("timeout",AppConfig.getInstance().getProperty(ESBConfig.RVSL_intervalSeconds,DEFAULT_INTERVAL_SECONDS));
		paramMap.put("lrTm",dt.substring(8,17));
		// The original message's serial number is recorded as the last sent one, because that same
		// message is resent.
		paramMap.put("lrMsgSn",msg.getMsgSn());
		
		int[] rows;
		try {
			// This update gates the send: the message is returned only when the first count is at
			// least one, while a zero count or an exception returns null.
			rows = (int[])persistence.execute(rvslUpdSub4Send, paramMap);
			if(rows[0]>=1)
				return msg;
			else
				return null;
				
		} catch (Exception e) {
			String sql = (String)paramMap.get("_SQL_");
			log.error("update-error:"+sql, e);
		}
		
		return null;
	}
	
	/**
	 * 按冲正模板生成冲正报文，更新子交易发送记录成功时返回冲正报文，否则返回null
	 */
	private IMessage makeRvslMsg(IMessage msg, String orgSubMsgSn) throws Exception{
		String msgCd = msg.getMsgCd();
		
		ServiceVO serviceVO = msgDefService.getService(msgCd);
		String rvslMsgCd = serviceVO==null?null:serviceVO.getRvslMsgCd();
		// Without a service definition or a reversal code there is no template to render, so no
		// reversal is made.
		if(StringX.nullity(rvslMsgCd)){
			this.log.warn("rvslMsgCd is null by "+msgCd);
			return null;
		}
		
		Map rvslInfo = new HashMap();
		// When a schema exists, a depth-first walk of the request with DefaultRvslNodeVisitor
		// collects the template values; otherwise the template gets an empty map plus the entries
		// added below.
		TreeNode schema = msgDefService.getMsgSchema(msgCd);
		if(schema!=null){
			DefaultRvslNodeVisitor visitor = new DefaultRvslNodeVisitor();
			MessageTraversal traversal = new MessageTraversal(msg.getRequest(),msgDefService.getMsgSchema(msgCd));
			traversal.dfs(visitor);
			rvslInfo = visitor.getRvslInfo();
		}
		
		
		SystemUtil.freemarker(rvslInfo, msg);
		rvslInfo.put("rcvAppSN",msg.getRcvAppSN());
		
		StringWriter writer = new StringWriter();
		// The template name is rvslFtlPath followed by rvslMsgCd, so prefix P with code C gives
		// PC.
		SystemUtil.freemarker(rvslFtlPath+rvslMsgCd, rvslInfo, writer);
		
		if(log.isDebugEnabled()){
			log.debug("rvsl msg: "+writer.toString());
		}
		
		// The rendered text must be a message the converter can parse; its own send time and
		// serial number are then recorded on the sub record.
		IMessage rvslMsg=converter.deserialize(writer.toString().getBytes("UTF-8"));
		
		Map paramMap = new HashMap();
		paramMap.put("orgSubMsgSn",orgSubMsgSn);
		paramMap.put("subdoing","doing");
		paramMap.put("subfinish","000000");
		paramMap.put("timeout",AppConfig.getInstance().getProperty(ESBConfig.RVSL_intervalSeconds,DEFAULT_INTERVAL_SECONDS));
		paramMap.put("lrTm",rvslMsg.getSndTm());
		paramMap.put("lrMsgSn",rvslMsg.getMsgSn());
		
		int[] rows;
		try {
			rows = (int[])persistence.execute(rvslUpdSub4Send, paramMap);
			if(rows[0]>=1)
				return rvslMsg;
			else{
				log.info("fail to update rvslUpdSub4Send, perhaps it has been done!!!");
				return null;
			}
				
		} catch (Exception e) {
			String sql = (String)paramMap.get("_SQL_");
			log.error("update-error:"+sql, e);
		}
		
		return null;
	}
	
	@Override
	public void init() throws Exception {
		// An injected queueAccess wins; the pool is used only when none was set, and with neither,
		// queueAccess stays null.
		if(this.queueAccess==null&&cnnpool!=null)
			this.queueAccess = new QueueAccess(cnnpool);
	}	
	/**
	 * 发送之前批量查询
	 */
	protected synchronized List receiveBatch4Send() {
		List rvsl = new ArrayList();
		Map paramMap = new HashMap();
		try {
			String dt = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS");
			paramMap.put("sndDate",dt.substring(0,8));
			paramMap.put("unfinish","U");
			paramMap.put("subdoing","doing");
			paramMap.put("subfinish","000000");
			paramMap.put("timeout",AppConfig.getInstance().getProperty(ESBConfig.RVSL_intervalSeconds,DEFAULT_INTERVAL_SECONDS));
			paramMap.put("lrTm",dt.substring(8,17));
			
			rvsl = (List)persistence.execute(rvslSel4Handle, paramMap);
			
		} catch (Exception e) {
			String sql = (String)paramMap.get("_SQL_");
			log.error("recordReversal error:"+sql, e);
		}
		
		// Returns an empty list when the query throws.
		return rvsl;
	}
	
	/**
	 * 批量查询待完成更新的记录
	 */
	private List receiveBatch4Update() {
		List rvsl = new ArrayList();
		Map paramMap = new HashMap();
		try {
			String dt = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS");
			// Unlike the send query, this one passes no date or finish codes, only doing, the
			// interval and the current HHmmssSSS time.
			paramMap.put("subdoing","doing");
			paramMap.put("timeout",AppConfig.getInstance().getProperty(ESBConfig.RVSL_intervalSeconds,DEFAULT_INTERVAL_SECONDS));
			paramMap.put("lrTm",dt.substring(8,17));
			
			rvsl = (List)persistence.execute(rvslSel4Upd, paramMap);
			
		} catch (Exception e) {
			String sql = (String)paramMap.get("_SQL_");
			log.error("recordReversal error:"+sql, e);
		}
		
		return rvsl;
	}
	
	public void setMsgDefService(IMsgDefinitionService msgDefService) {
		this.msgDefService = msgDefService;
	}

	/**
	 * 忽略传入的缓冲
	 */
	public void setRvslbuf(IBuffer rvslbuf) {
	}


	public void setConverter(IMessageConverter converter) {
		this.converter = converter;
	}

	public void setCnnpool(MQCnnPool cnnpool) {
		this.cnnpool = cnnpool;
	}

	public void setRouteService(IRouteService routeService) {
		this.routeService = routeService;
	}

	public void setQueueAccess(IQueueAccess queueAccess) {
		this.queueAccess = queueAccess;
	}

	public void setRvslFtlPath(String rvslFtlPath) {
		this.rvslFtlPath = rvslFtlPath;
	}




}
