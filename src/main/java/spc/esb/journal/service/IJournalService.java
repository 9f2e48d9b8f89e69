package spc.esb.journal.service;

import spc.esb.model.LogVO;
import spc.webos.data.IMessage;

/**
 * <p/>
 * 报文日志服务接口
 */
public interface IJournalService {

	/**
	 * 做本地日志
	 * 
	 * @param msg
	 * @param dir
	 *            0=request
	 *            1=response
	 * @throws Exception
	 */
	public void doJournal(IMessage msg, String dir) throws Exception;
	/**
	 * 做本地日志
	 * 
	 * @param msg
	 * @param dir
	 *            0=request
	 *            1=response
	 * @param subdir
	 *            接口别名或自定义信息
	 * @throws Exception
	 */
	public void doJournal(IMessage msg, String dir, String subdir) throws Exception;
	/**
	 * @param msg
	 * @param dir 0=request
	 *            1=response
	 * @param logLevel  0=小量     1=大量信息(中途文件)  
	 * @param ip   报文IP地址
	 * @param serialno     报文流水号
	 */
	public void doJournal(IMessage msg, String dir,String logLevel,String ip,String serialno) throws Exception;
	/**
	 * 从日志中获取某一天某一类的报文
	 * 
	 * @param journalinf
	 *            需要包含完成的信息
	 * @return
	 * @throws Exception
	 */
	IMessage fetchJournal(LogVO journalinf) throws Exception;

}
