/*
 * Computes the destination queue for a message from a table of special routes that refresh swaps
 * in. Requests first try a special route keyed by receiving member, app and message code. The
 * route gives either a fixed queue or a FreeMarker rule evaluated against the message. Anything
 * else falls through to a default name built from member and app codes, with the prefix chosen by
 * direction.
 */
package spc.esb.common.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spc.esb.common.service.IRouteService;
import spc.esb.common.service.Route;
import spc.esb.model.SpecialRouteVO;
import spc.webos.data.IMessage;
import spc.webos.service.Service;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

/**
 * 报文路由服务类
 * 
 * 请求按接收方(rcvMbrCd+rcvAppCd+msgCd)匹配特殊路由(esb_mbrdistrib), 取其队列或其FreeMarker规则的结果; 否则请求发往
 * REQ.[rcvMbrCd.]rcvAppCd, 应答发往原发送方的REP.[refSndMbrCd.]refSndAppCd. fullQname为false时不用特殊路由, 只给出应用代码
 */
public class ESBRouteService extends Service implements IRouteService {
	/** 特殊路由, 键为SpecialRouteVO.getKey() */
	protected Map routes = new HashMap();
	/**
	 * Defaults to true. Broker turns it off for the service that gives only app codes.
	 */
	protected boolean fullQname = true;

	protected static ESBRouteService ESB_ROUTE = new ESBRouteService();

	public static ESBRouteService getInstance() {
		return ESB_ROUTE;
	}

	public void init() throws Exception {
		super.init();
		refresh();
	}

	/**
	 * 重新装载特殊路由
	 */
	public void refresh() throws Exception {
		Map routes = new HashMap();
		SpecialRouteVO vo = new SpecialRouteVO();
		vo.setNULL();
		List list = (List) persistence.get(vo);
		for (int i = 0; i < list.size(); i++)
			routes.put(((SpecialRouteVO) list.get(i)).getKey(), list.get(i));
		this.routes = routes;
		if (log.isInfoEnabled()) log.info(new StringBuilder("load special routes:").append(routes.size()).toString());
	}

	public String getQname(IMessage msg) throws Exception {
		boolean request = msg.isRequestMsg();
		// rcvMbrCd is read from the raw message map and may be null.
		Object rcvMbrCd = msg.getMsg().get("rcvMbrCd");
		if (request && fullQname) {
			Route route = (Route) routes.get(StringX.null2emptystr(rcvMbrCd) + msg.getRcvApp() + msg.getMsgCd());
			if (route != null) {
				if (log.isInfoEnabled()) log.info(new StringBuilder("special route:").append(route).toString());
				// A blank rule returns the stored queue. Otherwise the rule is rendered with the
				// message's FreeMarker model and trimmed.
				return StringX.nullity(route.getFtlRule()) ? route.getQname()
						: SystemUtil.freemarker(route.getFtlRule(), SystemUtil.freemarker(null, msg)).toString().trim();
			}
		}
		// A request with rcvMbrCd "M1" and rcvApp "APP" goes to REQ.M1.APP. A reply with an empty
		// refSndMbrCd and refSndApp "APP" goes to REP.APP. With fullQname false both give "APP".
		String mbrCd = StringX.null2emptystr(request ? rcvMbrCd : msg.getMsg().get("refSndMbrCd"));
		String appCd = request ? msg.getRcvApp() : msg.getRefSndApp();
		if (!fullQname) return appCd;
		return new StringBuilder(request ? "REQ." : "REP.").append(mbrCd.length() == 0 ? "" : mbrCd + ".").append(appCd).toString();
	}

	public void setFullQname(boolean fullQname) {
		this.fullQname = fullQname;
	}
}
