// Stand-in for the spc.webos framework: an error with a return code and its arguments.
package spc.webos.exception;

import java.util.Arrays;

public class AppException extends Exception {
	private static final long serialVersionUID = 1L;
	protected String code;
	protected String[] args;

	public AppException(String code) {
		this(code, null, null);
	}

	public AppException(String code, String[] args) {
		this(code, null, args);
	}

	public AppException(String code, Throwable cause, String[] args) {
		super(args == null ? code : code + Arrays.toString(args), cause);
		this.code = code;
		this.args = args;
	}

	public String getCode() {
		return code;
	}
}
