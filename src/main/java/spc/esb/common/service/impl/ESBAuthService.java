/*
 * Keeps an in-memory table of authorisation rows, which isAuth uses to decide whether a sender may
 * send a given message code.
 */
package spc.esb.common.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spc.esb.common.service.IAuthorizationService;
import spc.esb.model.AuthVO;
import spc.webos.data.IMessage;
import spc.webos.service.Service;

/**
 * 授权管理服务类: 发送方(机构+应用)在esb_auth中有该报文代码且auth为1的记录时才允许请求
 */
public class ESBAuthService extends Service implements IAuthorizationService {
	/** 授权, 键为AuthVO.getKey() */
	protected Map auths = new HashMap();

	protected static ESBAuthService ESB_AUTH = new ESBAuthService();

	public static ESBAuthService getInstance() {
		return ESB_AUTH;
	}

	public void init() throws Exception {
		super.init();
		refresh();
	}

	/**
	 * 重新装载授权
	 */
	public void refresh() throws Exception {
		// The new map is built completely and then swapped in, so isAuth never sees a half-loaded
		// table.
		Map auths = new HashMap();
		AuthVO vo = new AuthVO();
		vo.setNULL();
		List list = (List) persistence.get(vo);
		for (int i = 0; i < list.size(); i++)
			auths.put(((AuthVO) list.get(i)).getKey(), list.get(i));
		this.auths = auths;
		if (log.isInfoEnabled()) log.info(new StringBuilder("load auths:").append(auths.size()).toString());
	}

	public boolean isAuth(IMessage msg) throws Exception {
		// The lookup key joins the trimmed sender node, the sender app and the message code: "M1
		// ", "APP" and "M001" give "M1APPM001". A missing row or an auth value other than "1" is
		// refused.
		AuthVO vo = (AuthVO) auths.get(msg.getSndNode().trim() + msg.getSndApp() + msg.getMsgCd());
		boolean auth = vo != null && "1".equals(vo.getAuth());
		if (!auth && log.isInfoEnabled())
			log.info(new StringBuilder("unauth: ").append(msg.getSndNodeApp()).append(", ").append(msg.getMsgCd()).toString());
		return auth;
	}
}
