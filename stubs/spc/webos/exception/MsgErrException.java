// Stand-in for the spc.webos framework: the errors that a message's validation found.
package spc.webos.exception;

import spc.webos.constant.AppRetCode;
import spc.webos.data.validator.MessageErrors;

public class MsgErrException extends AppException {
	private static final long serialVersionUID = 1L;
	protected MessageErrors errors;

	public MsgErrException(MessageErrors errors) {
		super(AppRetCode.MSG_ERRS(), new String[] { errors.toString() });
		this.errors = errors;
	}

	public MessageErrors getErrors() {
		return errors;
	}
}
