/*
 * Rewrites a message's code from cached mapping records on the way in and restores the caller's
 * codes on the way back. refresh reads SvcMigratVO rows from persistence into new maps and then
 * swaps them into the fields, so a failed load leaves the old cache in place. On a request,
 * mapping checks authorization and finds the target code from a key built from the code, sending
 * node, sending app and subType. It saves the original code in the header extension, may rebuild
 * the body, and then replaces the code. On a response, it reads that saved code back and sets its
 * reply code through the message definition service.
 */
package spc.esb.common.service.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import spc.esb.common.service.IAuthorizationService;
import spc.esb.common.service.IMsgDefinitionService;
import spc.esb.common.service.IMsgMappingService;
import spc.esb.constant.ESBRetCode;
import spc.esb.converter.ISvcMigratConvert;
import spc.esb.model.MessageVO;
import spc.esb.model.SvcMigratSchemaVO;
import spc.esb.model.SvcMigratVO;
import spc.webos.data.CompositeNode;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.exception.AppException;
import spc.webos.model.MsgSchemaVO;
import spc.webos.service.Service;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;
import spc.webos.util.tree.TreeNode;

/**
 * 报文配置信息服务类，将消息按照规则对报文CD进行转换
 *
 */
public class ESBSrvMappingService extends Service implements IMsgMappingService {
	/**
	 * Code mapping cache, read by getDstMsgCd with a key of srcMsgCd$sndNode$sndApp$subType;
	 * entries are stored under SvcMigratVO.getKey(), so that key must use the same format to be
	 * found.
	 */
	protected Map svcMigrat = new HashMap();
	/**
	 * Per-field rules for setDstSchema, looked up as srcMsgCd$dstMsgCd$esbName and holding
	 * SvcMigratSchemaVO values.
	 */
	protected Map svcMigratSchema = new HashMap();
	/**
	 * Lists keyed srcMsgCd$dstMsgCd; a missing or empty list makes setDstSchema leave the body
	 * untouched.
	 */
	protected Map schemaMap = new HashMap();
	/** 服务是否已经初始化 */
	protected boolean init = false;
	/**权限管理服务*/
	protected IAuthorizationService authService;
	/**报文定义信息服务类*/
	protected IMsgDefinitionService msgDefService;
	/*
	 * 静态变量，作为配置信息缓存器
	 */
	protected static ESBSrvMappingService ESB_SRV_MAP = new ESBSrvMappingService();
	
	/**缓存键的分隔符*/
	protected static final String FA_FLG =  "$";
	/**
	 * Header extension field that carries the request's original code; the response branch of
	 * mapping reads it back by the same name.
	 */
	private final String SRCMSGCD = "srcMsgCd";
	
	/**
	 * Request field used as the last part of the mapping key; when absent it becomes an empty
	 * string, so the key ends in the separator.
	 */
	private final String SUBTYPE = "subType";

	
	public void setAuthService(IAuthorizationService authService) {
		this.authService = authService;
	}

	public void setMsgDefService(IMsgDefinitionService msgDefService) {
		this.msgDefService = msgDefService;
	}
	
	/**
	 * Loads the cache only on the first call; later calls log a warning and return, so reloading
	 * has to go through refresh.
	 */
	@Override
	public void init() throws Exception {
		if(init){
			if(log.isWarnEnabled())
				log.warn("ESBSrvMappingService has been init!!!");
			return;
		}
		super.init();
		refresh();
		init = true;
	}
	
	/**
	 * 装载报文配置信息 
	 * @param messageMap
	 */
	private void loadSvcMigrat(Map messageMap){
		// setNULL is called on the query VO before persistence.get, and each returned row is cast
		// to SvcMigratVO.
		SvcMigratVO svcMigratVO = new SvcMigratVO();
		svcMigratVO.setNULL();
		List list = (List) persistence.get(svcMigratVO);
		
		for (int i = 0; i < list.size(); i++) {
			svcMigratVO = (SvcMigratVO) list.get(i);
			// Rows with equal keys overwrite each other, so the last row returned wins.
			messageMap.put(svcMigratVO.getKey(), svcMigratVO);
		}
		
		if (log.isInfoEnabled())
			log.info(new StringBuilder("load MsgCdMapping:")
					.append(messageMap.size()).toString());
		if (log.isDebugEnabled())
			log.debug(new StringBuilder("MsgCdMapping: ")
					.append(messageMap).toString());
	}
	
	/**
	 * 暂时没使用
	 * @param messageMap
	 * @param schemaMap
	 */
	private void loadSvcMigratSchema(Map messageMap,Map schemaMap){
	}
	
	/**
	 * 重新装载配置信息缓存
	 * @throws Exception
	 */
	public void refresh() throws Exception {
		if(log.isInfoEnabled())
			log.info("ESBSrvMappingService refresh start...");
		// Loads into local maps and assigns the fields only at the end; if loading throws, the old
		// caches stay in use.
		Map svcMigrat = new HashMap();
		Map svcMigratSchema = new HashMap();
		Map schemaMap = new HashMap();
		loadSvcMigrat(svcMigrat);
		loadSvcMigratSchema(svcMigratSchema,schemaMap);
		this.svcMigrat = svcMigrat;
		this.svcMigratSchema = svcMigratSchema;
		this.schemaMap = schemaMap;
		if(log.isInfoEnabled())
			log.info("ESBSrvMappingService refresh succeed...");
	}

	/**
	 * 获取静态变量ESB_SRV_MAP
	 * @return
	 */
	public static ESBSrvMappingService getInstance() {
		// Returns the class-wide instance, whose services and caches are whatever has been set and
		// loaded on that instance itself.
		return ESB_SRV_MAP;
	}
	
	/**
	 * 根据配置信息转换报文的交易代码
	 */
	public void mapping(IMessage msg) throws Exception {
		if(log.isInfoEnabled())
			log.info("serviceMapping is start");
		if(log.isDebugEnabled())
			log.debug(new StringBuilder()
			.append("serviceMapping src msg: ")
			.append(msg.toXml(true)).toString());
		
		// Authorization runs before any change; a refused request throws AppException with
		// FLOW_UNAUTH, the code and the sender, leaving the message as it was.
		if(msg.isRequestMsg()){//请求消息
			//请求消息时校验权限
			if(!authService.isAuth(msg))
				throw new AppException(ESBRetCode.FLOW_UNAUTH(),
	                     new String[] { msg.getMsgCd(), msg.getSndNodeApp() });
			String dstMsgCd = getDstMsgCd(msg);
			// No mapping for this key, so the message passes on unchanged.
			if(StringX.nullity(dstMsgCd)){
				if(log.isWarnEnabled()) 
					log.warn("not found subMsgCd from MsgCdMapping");
				return;
			}
			if(log.isDebugEnabled())
				log.debug(new StringBuilder()
					.append("serviceMapping msgcd from srcMsgCd : [")
					.append(msg.getMsgCd())
					.append("] to dstMsgCd:[")
					.append(dstMsgCd).append("]")
					.toString());
			
			// The original code is saved before it is overwritten, so that the response can be
			// mapped back.
			ICompositeNode ext = new CompositeNode();
			ext.add(SRCMSGCD, msg.getMsgCd());
			msg.setHeaderExt(ext);
			
			// Must run before setMsgCd, because it is passed the still-original code as the source
			// half of the schema key.
			setDstSchema(msg,msg.getMsgCd(),dstMsgCd);
			msg.setMsgCd(dstMsgCd);
		}else{//应答消息
			// Response branch: without a header extension or a saved code, the response is left as
			// it is.
			String dstMsgCd = null;
			ICompositeNode ext = msg.getHeaderExt();
			if(ext != null){
				dstMsgCd = StringX.null2emptystr(ext.get(SRCMSGCD));
			}
			if(!StringX.nullity(dstMsgCd)){
				// Example: request A mapped to B saved A, so the response gets A's reply code as
				// its code and A as its reference code.
				MessageVO msgVO = msgDefService.getMessage(dstMsgCd);
				String dstRepMsgCd = msgVO.getRepMsgCd();
				setDstSchema(msg,msg.getMsgCd(),dstRepMsgCd);
				msg.setMsgCd(dstRepMsgCd);
				msg.setRefMsgCd(dstMsgCd);
			}
		}
		
		if(log.isDebugEnabled())
			log.debug(new StringBuilder()
				.append("serviceMapping dst msg: ")
				.append(msg.toXml(true)).toString());
		if(log.isInfoEnabled())
			log.info("serviceMapping is end");
	}
	
	/**
	 * 将适配程序定义 转换为 标准模型
	 * @param msg
	 * @param srcMsgCd
	 * @param dstMsgCd
	 * @throws Exception
	 */
	private void setDstSchema(IMessage msg,String srcMsgCd,String dstMsgCd) throws Exception{
		// Key example: source S1 and target T1 give S1$T1.
		List list = (List) schemaMap.get(new StringBuilder()
									.append(srcMsgCd)
									.append(FA_FLG).append(dstMsgCd)
									.toString());
		if(list == null || list.size() == 0){
			if(log.isDebugEnabled()){
				log.debug(new StringBuilder()
						.append("serviceMapping schema_mapping has no schema from : [")
						.append(srcMsgCd)
						.append("] to dstMsgCd:[")
						.append(dstMsgCd).append("]")
						.toString());
			}
			return;
		}
		if(log.isDebugEnabled())
			log.debug(new StringBuilder()
				.append("serviceMapping schema from srcMsgCd : [")
				.append(srcMsgCd)
				.append("] to dstMsgCd:[")
				.append(dstMsgCd).append("]")
				.toString());
		// Decides whether the rebuilt node becomes the request or the response body.
		boolean isReqMsg = msg.isRequestMsg();
		ICompositeNode target = new CompositeNode();
		// The target fields follow the top-level children of the destination code's schema;
		// without a schema the body is not touched.
		TreeNode treeNode = msgDefService.getMsgSchema(dstMsgCd);
		MsgSchemaVO msgSchemaVO = null;
		
		if(treeNode != null){
			List children = treeNode.getChildren();
			Iterator it = children.iterator();
			SvcMigratSchemaVO svcMigratSchemaVO = null; 
			while (it.hasNext()) {
				TreeNode tn = (TreeNode) it.next();
				msgSchemaVO=(MsgSchemaVO)tn.getTreeNodeValue();
				String esbName = msgSchemaVO.getEsbName();
				svcMigratSchemaVO = (SvcMigratSchemaVO) svcMigratSchema.get(new StringBuilder()
						.append(srcMsgCd)
						.append(FA_FLG).append(dstMsgCd)
						.append(FA_FLG).append(esbName)
						.toString());
				// Without a field rule, the same-named value is copied from the request or
				// response.
				if(svcMigratSchemaVO == null){
					if(isReqMsg){
						target.add(esbName, msg.getInRequest(esbName));
					}else{
						target.add(esbName, msg.getInResponse(esbName));	
					}
				}else{
					// With a rule, the value starts as the request field, a non-empty template
					// replaces it, and a non-empty program bean replaces that.
					Object targetValue = msg.getInRequest(esbName);
					if(!StringX.nullity(svcMigratSchemaVO.getFtl())){
						targetValue = SystemUtil.freemarker(svcMigratSchemaVO.getFtl(),
														SystemUtil.freemarker(null,msg));
					}
					if(!StringX.nullity(svcMigratSchemaVO.getProgram())){
						String beanId = svcMigratSchemaVO.getProgram();
						// If no bean is found, a warning is logged and the earlier value is kept.
						ISvcMigratConvert mmc = (ISvcMigratConvert) SystemUtil.getInstance().getBean(beanId, ISvcMigratConvert.class);
						if(mmc == null){
							log.warn(new StringBuilder().append("IMsgMappingConvert is null by ").append(beanId).toString());
						}else{
							targetValue = mmc.getDstValue(msg);
						}
					}
					if(isReqMsg){
						target.add(esbName, targetValue);
					}else{
						target.add(esbName, targetValue);
					}	
					
					
				}
			}
			// The new body holds only the fields named by the schema's children.
			if(isReqMsg){
				msg.setRequest(target);
			}else{
				msg.setResponse(target);
			}
		}
		
	
	}
	
	/**
	 * 通过交易代码和外部机构编号获取内部交易代码
	 * 被mapping调用
	 * @param msg
	 * @throws Exception
	 */
	protected String getDstMsgCd(IMessage msg) throws Exception {
		Object dstMsgCd = null;
		String srcMsgCd = msg.getMsgCd();
		String sndMbrCd = StringX.null2emptystr(msg.getSndNode());
		String sndAppCd = msg.getSndApp();
		String subType = StringX.null2emptystr(msg.getInRequest(SUBTYPE));
		// Example: code S001, node N1, app APP and no subType give S001$N1$APP$; a null app is
		// appended as the text null.
		SvcMigratVO svcMigratVO = (SvcMigratVO) svcMigrat.get(new StringBuilder()
												.append(srcMsgCd)
												.append(FA_FLG)
												.append(sndMbrCd)
												.append(FA_FLG)
												.append(sndAppCd)
												.append(FA_FLG)
												.append(subType)
												.toString());
		if("".equals(subType) && log.isInfoEnabled()){
			log.info("subTypeis empty");
		}
															
		// The plain dstMsgCd is the default; a template result overrides it, and a program bean
		// overrides both.
		if(svcMigratVO != null){
			dstMsgCd = svcMigratVO.getDstMsgCd();
			if(!StringX.nullity(svcMigratVO.getFtl())){
				dstMsgCd = SystemUtil.freemarker(svcMigratVO.getFtl(),
												SystemUtil.freemarker(null,msg));
			}
			if(!StringX.nullity(svcMigratVO.getProgram())){
				String beanId = svcMigratVO.getProgram();
				ISvcMigratConvert mmc = (ISvcMigratConvert) SystemUtil.getInstance().getBean(beanId, ISvcMigratConvert.class);
				if(mmc == null){
					log.warn(new StringBuilder().append("IMsgMappingConvert is null by ").append(beanId).toString());
				}else{
					dstMsgCd = mmc.getDstValue(msg);
				}
			}
		}
		
		// A missing record or null result gives an empty string, which mapping treats as no
		// mapping.
		return StringX.null2emptystr(dstMsgCd);
	}

}
