package spc.esb.converter;

import spc.esb.common.service.IESBInfoService;
import spc.esb.common.service.impl.ESBInfoService;
import spc.webos.data.IMessage;
import spc.webos.data.converter.IMessageConverter;

/**
 * Abstract converter of an application's own bytes, with the ESB's information service.<br>
 */
public abstract class AbstractMessageConverter extends BaseMessageConverter implements IMessageConverter {
	protected IESBInfoService esbInfoService = ESBInfoService.getInstance();

	public IMessage deserialize(byte[] buf) throws Exception {
		return deserialize(buf, null);
	}
}
