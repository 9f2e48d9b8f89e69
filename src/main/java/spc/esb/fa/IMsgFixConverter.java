package spc.esb.fa;

import spc.webos.data.IMessage;

public interface IMsgFixConverter {

	/**
	 * Converts sender-side data to receiver-side data in place on msg; rcv2snd is the reverse.
	 */
	public void snd2rcv(IMessage msg, String sndAppCd, String rcvAppCd);

	/**
	 * 转换接收方数据到发送方数据
	 * 
	 * @param msg
	 *            接收方数据对象
	 * @param sndAppCd
	 *            发送方应用编号
	 * @param rcvAppCd
	 *            接收方应用编号
	 */
	public void rcv2snd(IMessage msg, String sndAppCd, String rcvAppCd);
}
