// Stand-in for the spc.webos framework: a place a request is sent to and its reply comes from.
package spc.webos.endpoint;

public interface Endpoint {
	void execute(Executable exe) throws Exception;
}
