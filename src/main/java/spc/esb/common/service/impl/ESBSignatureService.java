/*
 * Signs and verifies messages with SHA256withRSA using keys from a PKCS12 keystore. The keystore
 * is loaded lazily and reset on init. The key alias is the sender node's sigBeanId. Raw data, when
 * given, is signed as is. Otherwise the content is built by walking the message's schema and
 * joining the output of the content component named on each field. sig and unsig share the same
 * content rules, so a signature made here verifies here.
 */
package spc.esb.common.service.impl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import spc.esb.common.service.IMsgDefinitionService;
import spc.esb.common.service.ISignatureService;
import spc.esb.constant.ESBConfig;
import spc.esb.model.NodeVO;
import spc.webos.config.AppConfig;
import spc.webos.data.AtomNode;
import spc.webos.data.IMessage;
import spc.webos.data.INode;
import spc.webos.data.sig.DefaultAtomNode2SigContent;
import spc.webos.data.util.MessageTraversal;
import spc.webos.service.Service;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;
import spc.webos.util.tree.TreeNode;

/**
 * 报文签名服务类: SHA256withRSA, 节点的sigBeanId为密钥库(配置项SIG_keystore)中的别名; 签名用其私钥, 验签用其证书, 签名为Base64
 * 
 * 没有给出签名数据时(元素签名), 签名内容为报文结构中指定了签名内容组件(以组件名登记为bean)的字段, 按结构顺序连接
 */
public class ESBSignatureService extends Service implements ISignatureService {
	protected IMsgDefinitionService msgDefService = ESBMsgDefService.getInstance();
	protected String algorithm = "SHA256withRSA";
	protected KeyStore keyStore;

	protected static ESBSignatureService ESB_SIG = new ESBSignatureService();

	public static ESBSignatureService getInstance() {
		return ESB_SIG;
	}

	/**
	 * 配置可能已改变: 丢弃已装载的密钥库, 签名时按配置重新装载
	 */
	public synchronized void init() throws Exception {
		super.init();
		// Dropping the keystore forces keyStore() to reload it on next use. Both methods are
		// synchronized, so a reset cannot interleave with a load.
		keyStore = null;
	}

	protected synchronized KeyStore keyStore() throws Exception {
		if (keyStore == null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			// The path and password come from settings at load time. The store is assigned only
			// after a successful load, so a failed load leaves it null and is retried on the next
			// call.
			try (InputStream in = new FileInputStream(AppConfig.getInstance().getProperty(ESBConfig.SIG_keystore, "").toString())) {
				ks.load(in, storepass());
			}
			keyStore = ks;
		}
		return keyStore;
	}

	protected char[] storepass() {
		return AppConfig.getInstance().getProperty(ESBConfig.SIG_storepass, "").toString().toCharArray();
	}

	public String sig(IMessage msg, NodeVO fromNode, byte[] oriData) throws Exception {
		Signature sig = Signature.getInstance(algorithm);
		// The store password also serves as the key password.
		sig.initSign((PrivateKey) keyStore().getKey(fromNode.getSigBeanId(), storepass()));
		// Given raw data takes precedence over element content.
		sig.update(oriData != null ? oriData : sigContent(msg));
		return Base64.getEncoder().encodeToString(sig.sign());
	}

	public boolean unsig(IMessage msg, NodeVO fromNode, byte[] oriData, String signature) throws Exception {
		// A null or blank signature is rejected before the keystore is touched.
		if (StringX.nullity(signature)) return false;
		Signature sig = Signature.getInstance(algorithm);
		sig.initVerify(keyStore().getCertificate(fromNode.getSigBeanId()));
		sig.update(oriData != null ? oriData : sigContent(msg));
		// The signature is trimmed before Base64 decoding, so surrounding whitespace is tolerated.
		return sig.verify(Base64.getDecoder().decode(signature.trim()));
	}

	/**
	 * 元素签名的内容
	 */
	protected byte[] sigContent(IMessage msg) {
		StringBuilder cnt = new StringBuilder();
		TreeNode schema = msgDefService.getMsgSchema(msg.getMsgCd());
		// The request or the response body is walked according to direction. A message without a
		// schema gives empty content.
		if (schema != null) new MessageTraversal(msg.isRequestMsg() ? msg.getRequest() : msg.getResponse(), schema).dfs((value, vo) -> {
			// Fields with no sig component are left out.
			if (StringX.nullity(vo.getSig())) return;
			DefaultAtomNode2SigContent sigCnt = (DefaultAtomNode2SigContent) SystemUtil.getInstance().getBean(vo.getSig(), DefaultAtomNode2SigContent.class);
			// A null value stays null. A plain value is wrapped as an atom node so every component
			// receives an INode.
			INode node = value == null || value instanceof INode ? (INode) value : new AtomNode(value.toString(), null);
			cnt.append(sigCnt.sigCnt(msg, vo.getEsbName(), node, vo));
		});
		if (log.isDebugEnabled()) log.debug(new StringBuilder("sig content:").append(cnt).toString());
		// The pieces are joined in traversal order and encoded as UTF-8.
		return cnt.toString().getBytes(StandardCharsets.UTF_8);
	}
}
