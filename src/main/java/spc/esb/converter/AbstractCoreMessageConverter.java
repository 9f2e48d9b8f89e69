/*
 * Base for core message converters that carry a pluggable IMessageConverter, which defaults to the
 * XMLConverter2 singleton, and that register themselves by name in a static map shared across all
 * subclasses when init is called.
 */
package spc.esb.converter;

import java.util.HashMap;
import java.util.Map;

import spc.webos.data.converter.ICoreMessageConverter;
import spc.webos.data.converter.IMessageConverter;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.util.StringX;

/**	
 * Abstract core message converter.<br>
 */
public abstract class AbstractCoreMessageConverter extends BaseMessageConverter implements ICoreMessageConverter {

	protected IMessageConverter converter = XMLConverter2.getInstance();

	public IMessageConverter getConverter() {
		return converter;
	}

	public void setConverter(IMessageConverter converter) {
		this.converter = converter;
	}

	public static Map CORE_MC = new HashMap();

	/**
	 * A name that StringX.nullity rejects is never registered; on a duplicate name the first
	 * instance stays in CORE_MC and the later one is only logged.
	 */
	public void init() throws Exception {
		if (StringX.nullity(name)) return;
		if (CORE_MC.containsKey(name)) log.warn(new StringBuilder("CORE_MC has contained name: ").append(name).toString());
		else CORE_MC.put(name, this);
	}	
}
