/*
 * Declares lookups of parameter data: value mappings keyed by a code and a from/to interface pair,
 * node records by id, by remote IP and local port, or as a whole map.
 */
package spc.esb.common.service;

import java.util.Map;

import spc.esb.model.FvMappingVO;
import spc.esb.model.NodeVO;

/**
 * 功能:ESB参数信息查询
 */
public interface IESBInfoService {

    Map getFvMapping(String fvcode);
    FvMappingVO getFVM(String fvcode, String ifacefrom, String ifaceto);
    String getESBValueFVM(String fvcode, String ifacefrom, String ifaceto);
    String getRcvValueFVM(String fvcode, String ifacefrom, String ifaceto);
    String getFvMapping(String fvcode, String from, String to, String value);

    NodeVO getNode(String nodeId);
    NodeVO getNodeByRemoteIPAndLocalPort(String remoteIP, int localPort);

    Map getNodes();
}
