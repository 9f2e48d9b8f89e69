/*
 * Declares signing raw message bytes for a sending node into a string, and checking such a
 * signature into a boolean.
 */
package spc.esb.common.service;

import spc.esb.model.NodeVO;
import spc.webos.data.IMessage;

/**
 * 功能:报文内容签名服务
 */
public interface ISignatureService {

    String sig(IMessage reqMsg, NodeVO fromNode, byte[] oriData) throws Exception;

    boolean unsig(IMessage reqMsg, NodeVO fromNode, byte[] oriData, String signature) throws Exception;
}
