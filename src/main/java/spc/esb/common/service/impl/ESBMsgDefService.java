/*
 * Loads message, service, front-end message and schema definitions into maps that are rebuilt and
 * swapped on refresh. Lookups by key are direct. Reverse lookups, such as by receiving app and
 * interface or by ESB code inside a front-end app, scan the values and return the first match.
 * Schemas are trees built from parent sequence numbers and serve both sample XML generation and
 * signature content. Front-end message codes map to ESB codes through keys that join the sending
 * app and the front-end code with '$'.
 */
package spc.esb.common.service.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import spc.esb.common.service.IMsgDefinitionService;
import spc.esb.model.FAMessageVO;
import spc.esb.model.MessageVO;
import spc.esb.model.ServiceVO;
import spc.webos.data.CompositeNode;
import spc.webos.data.ICompositeNode;
import spc.webos.data.Message;
import spc.webos.data.MessageAttr;
import spc.webos.model.MsgSchemaVO;
import spc.webos.service.Service;
import spc.webos.util.StringX;
import spc.webos.util.tree.TreeNode;

/**
 * 报文定义信息服务类: 报文(esb_message)、服务(esb_service)、报文结构(esb_msgschema)和前置报文(ESB_FAMSG)
 */
public class ESBMsgDefService extends Service implements IMsgDefinitionService {
	protected Map messages = new HashMap();
	protected Map services = new HashMap();
	/** 报文结构, 键为msgCd */
	protected Map schemas = new HashMap();
	/** 前置报文, 键为应用$应用报文代码 */
	protected Map faMessages = new HashMap();
	/** SQL:前置报文 */
	protected String selFAMsg = "esb.faMsgSel";

	protected static ESBMsgDefService ESB_MSGDEF = new ESBMsgDefService();

	public static ESBMsgDefService getInstance() {
		return ESB_MSGDEF;
	}

	public void init() throws Exception {
		super.init();
		refresh();
	}

	/**
	 * 重新装载报文定义
	 */
	public void refresh() throws Exception {
		Map messages = new HashMap();
		List list = (List) persistence.get(new MessageVO());
		for (int i = 0; i < list.size(); i++)
			messages.put(((MessageVO) list.get(i)).getMsgCd(), list.get(i));
		Map services = new HashMap();
		list = (List) persistence.get(new ServiceVO());
		for (int i = 0; i < list.size(); i++)
			services.put(((ServiceVO) list.get(i)).getMsgCd(), list.get(i));
		Map faMessages = new HashMap();
		// Front-end messages come from the named SQL statement rather than a plain table read.
		list = (List) persistence.execute(selFAMsg, new HashMap());
		for (int i = 0; i < list.size(); i++) {
			FAMessageVO vo = (FAMessageVO) list.get(i);
			faMessages.put(vo.getSndAppCd() + "$" + vo.getMsgCd(), vo);
		}
		// The maps are replaced together after loading. Schemas are built last from their own
		// table.
		this.messages = messages;
		this.services = services;
		this.faMessages = faMessages;
		this.schemas = loadSchemas();
		if (log.isInfoEnabled())
			log.info(new StringBuilder("load messages:").append(messages.size()).append(", services:").append(services.size())
					.append(", schemas:").append(schemas.size()).toString());
	}

	/**
	 * 按parentSeq组成每个报文的结构树, 根节点值为null, parentSeq为0的字段在第一层
	 */
	protected Map loadSchemas() throws Exception {
		// nodes holds every schema row as a tree node keyed by msgCd$seq. The first pass creates
		// one valueless root per message code.
		Map schemas = new HashMap();
		Map nodes = new HashMap();
		List list = (List) persistence.get(new MsgSchemaVO());
		for (int i = 0; i < list.size(); i++) {
			MsgSchemaVO vo = (MsgSchemaVO) list.get(i);
			nodes.put(vo.getMsgCd() + "$" + vo.getSeq(), new TreeNode(vo));
			if (!schemas.containsKey(vo.getMsgCd())) schemas.put(vo.getMsgCd(), new TreeNode(null));
		}
		// Sorting by seq makes children attach in sequence order. Because all nodes already exist
		// from the first pass, a parent with a higher seq than its child is still found.
		list.sort((a, b) -> ((MsgSchemaVO) a).getSeq().compareTo(((MsgSchemaVO) b).getSeq()));
		for (int i = 0; i < list.size(); i++) {
			MsgSchemaVO vo = (MsgSchemaVO) list.get(i);
			// For example, rows seq 1 with parent 0 and seq 2 with parent 1 give root → field 1 →
			// field 2.
			TreeNode parent = vo.getParentSeq() == null || vo.getParentSeq() == 0 ? (TreeNode) schemas.get(vo.getMsgCd())
					: (TreeNode) nodes.get(vo.getMsgCd() + "$" + vo.getParentSeq());
			parent.addChild((TreeNode) nodes.get(vo.getMsgCd() + "$" + vo.getSeq()));
		}
		return schemas;
	}

	public ServiceVO getService(String key) {
		return (ServiceVO) services.get(key);
	}

	/**
	 * 服务地址为wsdlURL(为空时不比较)的服务
	 */
	public ServiceVO getService(String esbMsgCode, String wsdlURL) {
		ServiceVO vo = getService(esbMsgCode);
		// A null or empty wsdlURL matches any service with that code. Otherwise the service's
		// location must be equal to it.
		return vo != null && (StringX.nullity(wsdlURL) || wsdlURL.equals(vo.getLocation())) ? vo : null;
	}

	public MessageVO getMessage(String msgCode) {
		return (MessageVO) messages.get(msgCode);
	}

	public String getESBMsgCdByBA(String iface, String station) {
		MessageVO vo = getRcvMessage(iface, station);
		return vo == null ? null : vo.getMsgCd();
	}

	/**
	 * 接收方应用station的接口iface对应的报文
	 */
	public MessageVO getRcvMessage(String iface, String station) {
		for (Iterator it = messages.values().iterator(); it.hasNext();) {
			MessageVO vo = (MessageVO) it.next();
			// The first message in map order with this interface and receiving app is returned.
			if (iface.equals(vo.getIface()) && station.equals(vo.getRcvAppCd())) return vo;
		}
		return null;
	}

	public MessageAttr getMsgAttr(String msgCode) {
		MessageVO vo = getMessage(msgCode);
		// Returns a new attribute object on each call, or null for an unknown code.
		return vo == null ? null : new MessageAttr(vo.getMsgAttr());
	}

	public FAMessageVO getFAMessage(String fa, String msgCode) {
		return (FAMessageVO) faMessages.get(fa + "$" + msgCode);
	}

	public TreeNode getMsgSchemaByFA(String fa, String msgCode) {
		// An unknown front-end code gives a null ESB code, and getMsgSchema then returns null.
		return getMsgSchema(getESBMsgCdByFA(fa, msgCode));
	}

	public String getESBMsgCdByFA(String fa, String msgCode) {
		FAMessageVO vo = getFAMessage(fa, msgCode);
		return vo == null ? null : vo.getEsbMsgCd();
	}

	/**
	 * ESB报文代码msgCode在前置应用fa中的报文代码
	 */
	public String getSndMsgCdByFA(String fa, String msgCode) {
		for (Iterator it = faMessages.values().iterator(); it.hasNext();) {
			FAMessageVO vo = (FAMessageVO) it.next();
			// Reverse lookup: the values are scanned for the front-end app and ESB code, and the
			// front-end code of the first match is returned.
			if (fa.equals(vo.getSndAppCd()) && msgCode.equals(vo.getEsbMsgCd())) return vo.getMsgCd();
		}
		return null;
	}

	/**
	 * 前置报文对应ESB报文的样例: 报文头为ESB报文代码, 请求体为报文结构中的各字段(空值)
	 */
	public String getSampleXml(String fa, String msgCode) throws Exception {
		String esbMsgCd = getESBMsgCdByFA(fa, msgCode);
		Message msg = new Message();
		msg.setMsgCd(esbMsgCd);
		msg.setSndAppCd(fa);
		TreeNode schema = getMsgSchema(esbMsgCd);
		// A message code without a schema gives a sample with only its header set.
		if (schema != null) sample(msg.getRequest(), schema);
		return msg.toXml(true);
	}

	protected void sample(ICompositeNode cnode, TreeNode schema) {
		for (Object child : schema.getChildren()) {
			TreeNode tn = (TreeNode) child;
			String name = ((MsgSchemaVO) tn.getTreeNodeValue()).getEsbName();
			// Leaf fields are set to "". A field with children becomes a nested composite node
			// filled recursively, so the sample follows the full tree.
			if (tn.getChildren().isEmpty()) cnode.set(name, "");
			else {
				ICompositeNode sub = new CompositeNode();
				sample(sub, tn);
				cnode.set(name, sub);
			}
		}
	}

	public TreeNode getMsgSchema(String msgCd) {
		return (TreeNode) schemas.get(msgCd);
	}
}
