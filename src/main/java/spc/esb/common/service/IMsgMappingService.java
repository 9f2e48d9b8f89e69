/*
 * Declares a mapping operation on a request message that returns nothing.
 */
package spc.esb.common.service;

import spc.webos.data.IMessage;

/**
 * 功能:报文映射服务
 */
public interface IMsgMappingService {

    void mapping(IMessage reqMsg) throws Exception;
}
