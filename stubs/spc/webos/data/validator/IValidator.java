// Stand-in for the spc.webos framework: checks a message and adds what it finds to the errors.
package spc.webos.data.validator;

import spc.webos.data.IMessage;

public interface IValidator {
	MessageErrors validate(IMessage msg, MessageErrors errors);
}
