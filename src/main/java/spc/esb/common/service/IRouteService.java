/*
 * Declares content-based routing that derives a name string from a request message.
 */
package spc.esb.common.service;

import spc.webos.data.IMessage;

/**
 * 功能:报文内容路由服务
 */
public interface IRouteService {

    String getQname(IMessage reqMsg) throws Exception;
}
