/*
 * Declares the single entry point that runs one pass of reversal and timed resend handling.
 */
package spc.esb.reversal.service;

/**
 * 冲正、重发处理
 * 	冲正采用通用机制，自动编排规则
 *
 */
public interface IRvslHandlerService {
	public void execute() throws Exception;
}
