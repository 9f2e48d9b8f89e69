// Stand-in for the spc.webos framework: a job that a batch node or timer runs.
package spc.webos.util.scheduling;

public interface BatchJob {
	void job() throws Exception;
}
