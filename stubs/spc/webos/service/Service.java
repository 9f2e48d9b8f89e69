// Stand-in for the spc.webos framework: base of services, with their log and persistence.
package spc.webos.service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import spc.webos.persistence.Persistence;

public class Service {
	protected Log log = LogFactory.getLog(getClass());
	protected Persistence persistence = Persistence.getInstance();

	public void init() throws Exception {
		if (log.isInfoEnabled()) log.info(new StringBuilder(getClass().getName()).append(" init").toString());
	}
}
