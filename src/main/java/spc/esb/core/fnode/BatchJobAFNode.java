/*
 * Runs a configured batch job when this flow node executes, but refuses to run it again within a
 * minimum interval. The time of the last successful start is kept in an instance field, so the
 * limit is per node instance. A skipped call records a warning in the response and returns null.
 */
package spc.esb.core.fnode;

import spc.webos.data.IMessage;
import spc.webos.flownode.IFlowContext;
import spc.webos.util.scheduling.BatchJob;

/**
 * 批处理任务执行
 * 
 */
public class BatchJobAFNode extends AbstractCoreFNode{
	
	/**
	 * Injected through setBatchJob and invoked on every call that passes the interval check.
	 */
	protected BatchJob batchJob ;
	/**
	 * Starts at 0, so the first call always passes the interval check.
	 */
	protected long lastJobTm ;
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception {
		if(log.isInfoEnabled()) log.info("start to batch job...");
		
		final long cur = System.currentTimeMillis() ;
		// minInterval is in seconds and is scaled to milliseconds here, e.g. 30 gives 30000 ms. A
		// value of 0 or less never blocks unless the clock moves backwards.
		if( (cur-lastJobTm) < (minInterval*1000) ){
			msg.setInResponse("warnInfo", new StringBuilder("Too frequent, lastJobTm: ").append(lastJobTm).append(
					", current: ").append(cur).append(", minInterval: ").append(minInterval).toString()) ;
			return null ;
		}
		batchJob.job() ;
		// Updated only after job() returns, so a job that throws does not start a new interval.
		lastJobTm = cur ;		
		return null ;
	}
	/**
	 * 设置 批量任务实现类
	 * @param batchJob
	 */
	public void setBatchJob(BatchJob batchJob) {
		this.batchJob = batchJob;
	}
	
	
	/**
	 * 最小运行间隔，单位为秒, 默认为30
	 */
	protected int minInterval = 30 ;
	/**
	 * 设置 最小运行间隔，单位为秒
	 * @param minInterval 默认为30，<=0表示可以一直运行
	 */
	public void setMinInterval(int minInterval){
		this.minInterval = minInterval ;
	}
	
}
