/*
 * Declares the core flow's steps on a message: choosing a core converter, checking the header and
 * body, assigning a receiver serial number, giving a priority, taking and releasing a flow-control
 * slot, and translating coded field values.
 */
package spc.esb.core.service;

import spc.webos.data.IMessage;
import spc.webos.data.converter.ICoreMessageConverter;

/**
 * 功能:核心流程服务
 */
public interface ICoreService {
	/**
	 * @param request 请求或应答
	 * @param second 是否为该方向的第二次转换
	 * @return 没有时为null
	 */
	ICoreMessageConverter getCoreMsgConverter(IMessage msg, boolean request, boolean second) throws Exception;

	void validateHdr(IMessage msg) throws Exception;

	void validateBody(IMessage msg) throws Exception;

	void genRcvAppSN(IMessage msg) throws Exception;

	Object priority(IMessage msg) throws Exception;

	void applyFCRes(IMessage msg) throws Exception;

	void releaseFCRes(IMessage msg) throws Exception;

	void translator(IMessage msg) throws Exception;
}
