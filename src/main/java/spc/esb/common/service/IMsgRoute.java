/*
 * Declares routing that yields a string from a route and a request message.
 */
package spc.esb.common.service;

import java.util.HashMap;
import java.util.Map;

import spc.webos.data.IMessage;

/**
 * 功能:报文路由表接口
 */
public interface IMsgRoute {
    /**
     * Interface fields are static and final, so every implementer shares this one mutable map.
     */
    Map ROUTES = new HashMap();

    String route(Route route, IMessage reqMsg) throws Exception;
}
