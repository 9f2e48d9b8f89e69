/*
 * Holds a fixed queue name or a FreeMarker rule that computes one.
 */
package spc.esb.common.service;

/**
 * 功能:一条路由, 目的队列或计算队列名的FreeMarker规则
 */
public interface Route {
	String getQname();

	/**
	 * 非空时按此规则计算队列名
	 */
	String getFtlRule();
}
