/*
 * Declares a heartbeat check that returns nothing and reports failure by throwing.
 */
package spc.esb.common.service;

/**
 * 功能:心跳检查服务
 */
public interface IEchoService {

    void echo() throws Exception;
}
