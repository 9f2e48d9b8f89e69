// Stand-in for the spc.webos framework: base of flow nodes, with their log, persistence and
// validator.
package spc.webos.flownode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import spc.webos.data.IMessage;
import spc.webos.data.validator.IValidator;
import spc.webos.persistence.Persistence;

public abstract class AbstractFNode implements IFlowNode {
	protected Log log = LogFactory.getLog(getClass());
	protected Persistence persistence = Persistence.getInstance();
	protected IValidator validator;

	public abstract Object execute(IMessage msg, IFlowContext cxt) throws Exception;

	public void setValidator(IValidator validator) {
		this.validator = validator;
	}
}
