/*
 * Caches nodes and value mappings in memory, and refresh swaps in fresh maps built from the
 * database. Nodes are keyed by member code (null taken as "") plus app code. Value mappings are
 * grouped by mapping id, each keyed by interface and app value, for example "M1APP$01".
 * Translation between two interfaces goes from the app value to the ESB value and then back out.
 */
package spc.esb.common.service.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import spc.esb.common.service.IESBInfoService;
import spc.esb.model.FvMappingVO;
import spc.esb.model.NodeVO;
import spc.webos.service.Service;
import spc.webos.util.StringX;

/**
 * ESB参数信息服务类: 节点(esb_node)和值映射(esb_fvmapping)
 * 
 * 值映射以fvMapId为映射代码, 以机构+应用(mbrCd+appCd)为接口, 在应用的值appFv和ESB的值esbFv之间翻译
 */
public class ESBInfoService extends Service implements IESBInfoService {
	/** 节点, 键为mbrCd+appCd */
	protected Map nodes = new HashMap();
	/** 值映射, 键为fvMapId, 值为(mbrCd+appCd$appFv, FvMappingVO)的Map */
	protected Map fvMappings = new HashMap();

	protected static ESBInfoService ESB_INFO = new ESBInfoService();

	public static ESBInfoService getInstance() {
		return ESB_INFO;
	}

	public void init() throws Exception {
		super.init();
		refresh();
	}

	/**
	 * 重新装载节点和值映射
	 */
	public void refresh() throws Exception {
		Map nodes = new HashMap();
		List list = (List) persistence.get(new NodeVO());
		for (int i = 0; i < list.size(); i++) {
			NodeVO vo = (NodeVO) list.get(i);
			// A null mbrCd counts as "", so a node with mbrCd null and appCd APP has key "APP".
			nodes.put(StringX.null2emptystr(vo.getMbrCd()) + vo.getAppCd(), vo);
		}
		Map fvMappings = new HashMap();
		FvMappingVO fvm = new FvMappingVO();
		fvm.setNULL();
		list = (List) persistence.get(fvm);
		for (int i = 0; i < list.size(); i++) {
			fvm = (FvMappingVO) list.get(i);
			Map fvcode = (Map) fvMappings.get(fvm.getFvMapId());
			// A group is created the first time its mapping id appears. A later row with the same
			// interface and app value replaces the earlier one.
			if (fvcode == null) fvMappings.put(fvm.getFvMapId(), fvcode = new HashMap());
			fvcode.put(StringX.null2emptystr(fvm.getMbrCd()) + fvm.getAppCd() + "$" + fvm.getAppFv(), fvm);
		}
		// Both maps are replaced only after both are built.
		this.nodes = nodes;
		this.fvMappings = fvMappings;
		if (log.isInfoEnabled())
			log.info(new StringBuilder("load nodes:").append(nodes.size()).append(", fvmappings:").append(fvMappings.size()).toString());
	}

	public Map getFvMapping(String fvcode) {
		return (Map) fvMappings.get(fvcode);
	}

	/**
	 * @param ifacefrom 接口(机构+应用)
	 * @param ifaceto 该接口的值
	 */
	public FvMappingVO getFVM(String fvcode, String ifacefrom, String ifaceto) {
		Map fvm = getFvMapping(fvcode);
		return fvm == null ? null : (FvMappingVO) fvm.get(ifacefrom + "$" + ifaceto);
	}

	/**
	 * 应用的值翻译为ESB的值, 无映射时原样返回
	 */
	public String getESBValueFVM(String fvcode, String ifacefrom, String ifaceto) {
		FvMappingVO vo = getFVM(fvcode, ifacefrom, ifaceto);
		// Direct lookup by key. Without a mapping the input value is returned unchanged.
		return vo == null ? ifaceto : vo.getEsbFv();
	}

	/**
	 * ESB的值翻译为应用的值, 无映射时原样返回
	 */
	public String getRcvValueFVM(String fvcode, String ifacefrom, String ifaceto) {
		Map fvm = getFvMapping(fvcode);
		if (fvm != null) {
			// There is no key on the ESB value, so the group is scanned and the first row matching
			// both interface and ESB value wins.
			for (Iterator it = fvm.values().iterator(); it.hasNext();) {
				FvMappingVO vo = (FvMappingVO) it.next();
				if ((StringX.null2emptystr(vo.getMbrCd()) + vo.getAppCd()).equals(ifacefrom) && vo.getEsbFv().equals(ifaceto)) return vo.getAppFv();
			}
		}
		return ifaceto;
	}

	/**
	 * 值从一个接口翻译到另一个接口: 先译为ESB的值, 再译为目标接口的值
	 */
	public String getFvMapping(String fvcode, String from, String to, String value) {
		// For example, from A value "1" to ESB "Y", then ESB "Y" to B value "b". A missing step
		// passes its value through unchanged.
		return getRcvValueFVM(fvcode, to, getESBValueFVM(fvcode, from, value));
	}

	public NodeVO getNode(String nodeId) {
		return (NodeVO) nodes.get(nodeId);
	}

	public NodeVO getNodeByRemoteIPAndLocalPort(String remoteIP, int localPort) {
		for (Iterator it = nodes.values().iterator(); it.hasNext();) {
			NodeVO vo = (NodeVO) it.next();
			// Nodes with a null port are skipped, and a null IP is compared as "". The first match
			// in map order is returned.
			if (StringX.null2emptystr(vo.getIp()).equals(remoteIP) && vo.getPort() != null && vo.getPort() == localPort) return vo;
		}
		return null;
	}

	public Map getNodes() {
		// Returns the live map. A refresh later swaps in a new map and leaves this one behind.
		return nodes;
	}
}
