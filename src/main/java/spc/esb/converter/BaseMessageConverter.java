package spc.esb.converter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of the bus's message converters: a name to register under, and a log.<br>
 */
public class BaseMessageConverter {
	protected Log log = LogFactory.getLog(getClass());
	protected String name;

	public void setName(String name) {
		this.name = name;
	}
}
