// Stand-in for the spc.webos framework: converts a message between an application's form and the
// bus's own form.
package spc.webos.data.converter;

import spc.webos.data.IMessage;

public interface ICoreMessageConverter {
	/**
	 * 应用格式转为ESB格式
	 */
	void app2esb(IMessage msg, boolean request) throws Exception;

	/**
	 * ESB格式转为应用格式
	 */
	void esb2app(IMessage msg, boolean request) throws Exception;
}
