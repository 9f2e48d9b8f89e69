/*
 * Extends the message schema contract with configuration queries: service and message records,
 * message attributes, and schemas, codes and sample XML resolved from an fa value plus a message
 * code.
 */
package spc.esb.common.service;

import spc.esb.model.FAMessageVO;
import spc.esb.model.MessageVO;
import spc.esb.model.ServiceVO;
import spc.webos.data.IMessageSchema;
import spc.webos.data.MessageAttr;
import spc.webos.util.tree.TreeNode;

/**
 * 功能:报文映射表配置查询
 */
public interface IMsgDefinitionService extends IMessageSchema {

    ServiceVO getService(String key);

    ServiceVO getService(String esbMsgCode, String wsdlURL);

    MessageVO getMessage(String msgCode);

    String getESBMsgCdByBA(String iface, String station);

    MessageVO getRcvMessage(String iface, String station);

    MessageAttr getMsgAttr(String msgCode);

    FAMessageVO getFAMessage(String fa, String msgCode);

    TreeNode getMsgSchemaByFA(String fa, String msgCode);

    String getESBMsgCdByFA(String fa, String msgCode);

    String getSndMsgCdByFA(String fa, String msgCode);

    /**
     * Among this interface's own declarations, this is the only lookup that throws a checked
     * exception, so callers must handle failures here.
     */
    String getSampleXml(String fa, String msgCode) throws Exception;
}
