// Stand-in for the spc.webos framework: a named buffer that messages are put into.
package spc.webos.buffer;

import java.util.HashMap;
import java.util.Map;

public interface IBuffer {
	/** 按名称登记的缓冲 */
	Map BUFFERS = new HashMap();

	/**
	 * @param obj IMessage或QueueMessage
	 */
	void put(Object obj) throws Exception;
}
