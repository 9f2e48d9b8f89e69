package spc.esb.converter;

import spc.webos.data.IMessage;

/**	
 * Interface of service migration convertor.<br>
 * common protocol for message converter, this Converter use to convert actual data
 */
public interface ISvcMigratConvert {
	/**
	 * Returns the value for the migrated service, computed from the given message.
	 */
	public Object getDstValue(IMessage msg) throws Exception;
}
