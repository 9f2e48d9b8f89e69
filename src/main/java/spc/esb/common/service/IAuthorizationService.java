/*
 * Declares one check that decides whether a request message is authorized.
 */
package spc.esb.common.service;

import spc.webos.data.IMessage;

/**
 * 功能:授权管理服务
 */
public interface IAuthorizationService {

    public boolean isAuth(IMessage reqMsg) throws Exception;
}
