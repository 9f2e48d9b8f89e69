/*
 * Moves array-node data to and from delimited text files on an FTP server. pack writes each row as
 * startFlag, fields joined by splitFlag, endFlag and endLine, encodes the result with charset and
 * uploads it to putDir under the FILE_NAME parameter. unpack downloads that file from getDir into
 * memory, drops everything up to startValidFlag and reads it line by line, skipping blank lines.
 * row2cnode strips specialKickOffStr and the start and end flags from each line before splitting
 * it by the schema. Each call opens its own FTP connection and closes it in a finally block.
 */
package spc.esb.common.service.impl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;

import spc.esb.common.service.IHandleArrayNodeService;
import spc.webos.data.ArrayNode;
import spc.webos.data.IArrayNode;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.data.fixmsg.CNode2ArrayUtil;
import spc.webos.data.fixmsg.DefaultAtom2ArrayNodeConverter;
import spc.webos.data.fixmsg.IAtom2ArrayNodeConverter;
import spc.webos.data.util.MessageUtil;
import spc.webos.service.Service;
import spc.webos.util.FileUtil;
import spc.webos.util.StringX;
import spc.webos.util.tree.TreeNode;

import sun.net.ftp.FtpClient;

/**
 * 处理数组类的service，能取针对host字段是数组类的message或时从host上下载数组类型的文件
 *
 */
public class FtpHandleANService extends Service implements IHandleArrayNodeService {
	
	/**ftp服务器主机*/
	protected String host;
	
	/**ftp服务器端口*/
	protected int port;
	
	/**ftp服务用户*/
	protected String user;
	
	/**ftp服务用户密码*/
	protected String pwd;
	
	/** 下载文件的远程目录 */
	protected String getDir = "/home/ftpserver/ftpdir";
	
	/** 上传文件的远程目录 */
	protected String putDir = "/home/ftpserver/rcvdir";
	
	/** 读取数据时过滤掉的文件开头字符串 */
	protected String startValidFlag = "";
	
	/** 需要主动去掉的特殊字符串，例如^M */
	protected String specialKickOffStr = "";

	/** 分隔符 */
	protected String splitFlag = "|";

	/** 每行数据开头标识 */
	protected String startFlag = "";
	
	/** 每行数据结束标识 */
	protected String endFlag = "|";

	/** 末尾换行符 */
	protected String endLine = "\r\n";
	/**
	 * Encodes rows in pack, decodes the file in unpack and encodes startValidFlag in prepareData.
	 */
	protected String charset = "GBK";
	
	/**
	 * Used by CNode2ArrayUtil in both directions to turn nodes into text fields and back.
	 */
	protected IAtom2ArrayNodeConverter atom2ArrayNodeConverter = new DefaultAtom2ArrayNodeConverter();

	/**
	 * Key in params that holds the remote file name for both upload and download.
	 */
	public static final String FILE_NAME = "FILE_NAME";
	
	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setGetDir(String getDir) {
		this.getDir = getDir;
	}

	public void setStartValidFlag(String startValidFlag) {
		this.startValidFlag = startValidFlag;
	}

	public void setPutDir(String putDir) {
		this.putDir = putDir;
	}

	public void setSplitFlag(String splitFlag) {
		this.splitFlag = splitFlag;
	}

	public void setSpecialKickOffStr(String specialKickOffStr) {
		this.specialKickOffStr = specialKickOffStr;
	}
	
	public String getStartFlag() {
		return startFlag;
	}

	public void setStartFlag(String startFlag) {
		this.startFlag = startFlag;
	}

	public String getEndFlag() {
		return endFlag;
	}

	public void setEndFlag(String endFlag) {
		this.endFlag = endFlag;
	}

	public void setEndLine(String endLine) {
		this.endLine = endLine;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
	
	public void setAtom2ArrayNodeConverter(IAtom2ArrayNodeConverter atom2ArrayNodeConverter) {
		this.atom2ArrayNodeConverter = atom2ArrayNodeConverter;
	}

	/**
	 * 按照配置规则产生数组类字段时，将其写入远程ftp服务器
	 * @param msg
	 * @param array
	 * @param schema
	 * @param params 含FILE_NAME键，对应远程文件名
	 * @throws Exception
	 */
	public void pack(IMessage msg, IArrayNode array, TreeNode schema, Map params) throws Exception {
		String fileName = (String)params.get(FILE_NAME);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// An empty array writes zero bytes, so an empty file is still uploaded.
		if(array.size() <= 0){//当数据记录为空时,产生一个空文件
			baos.write("".getBytes(charset));
		}
		for(int i=0;i<array.size();i++){
			baos.write(cnode2row((ICompositeNode)array.get(i), schema));
		}
		baos.close();
		// The whole file is built in memory first, and the connection is closed in finally even
		// when the upload fails.
		FtpClient ftpClient = FileUtil.ftpCnn(this.host, this.port, this.user, this.pwd);
		try {
			FileUtil.ftpPut(ftpClient, this.putDir
										, new String[]{fileName}
										, new InputStream[]{new ByteArrayInputStream(baos.toByteArray())});
		} finally {
			FileUtil.ftpDiscnn(ftpClient);
		}
	}
	
	/** 
	 * 将一行按格式转化为byte[]
	 * @param row
	 * @param schema
	 * @return
	 */
	protected byte[] cnode2row(ICompositeNode row, TreeNode schema) throws Exception {
		// Example with the defaults: fields a and b give a|b| followed by CRLF.
		return new StringBuilder()
					.append(startFlag)
					.append(StringX.join(CNode2ArrayUtil.pack(row, schema, atom2ArrayNodeConverter), splitFlag))
					.append(endFlag)
					.append(endLine)
					.toString().getBytes(charset);
	}


	/**
	 * 按照配置规则，当报文中包含数组类字段时，从远程主机下载文件生成数组类字段并返回
	 * @param msg
	 * @param schema
	 * @param params 含FILE_NAME键，对应远程文件名
	 * @return
	 * @throws Exception
	 */
	public IArrayNode unpack(IMessage msg, TreeNode schema, Map params) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ftp(msg, schema, params, baos);
		// The start marker is cut from the raw bytes before decoding; readLine then splits on CR,
		// LF or CRLF.
		ByteArrayInputStream bais = new ByteArrayInputStream(prepareData(baos.toByteArray()));
		IArrayNode array = new ArrayNode();
		BufferedReader br = new BufferedReader(new InputStreamReader(bais, this.charset));
		String row = br.readLine();
		while(row != null){
			row = StringX.trim(row);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("row:[[[").append(row).append("]]]").toString());
			}
			// Lines that are empty after StringX.trim are skipped and add no row.
			if (!StringX.nullity(row))
				array.add(row2cnode(row, schema));		
			row = br.readLine();
		}
		br.close();
		if (log.isDebugEnabled())
			log.debug(new StringBuilder("array:").append(array.size()).toString());
		return array;
	}
	
	/**
	 * 从远程ftp服务器下载文件
	 * @param msg
	 * @param schema
	 * @param params
	 * @param baos
	 * @throws Exception
	 */
	protected void ftp(IMessage msg, TreeNode schema, Map params, ByteArrayOutputStream baos) throws Exception{
		// params must hold FILE_NAME; the file is read from getDir into baos.
		String fileName = (String)params.get(FILE_NAME);
		FtpClient ftpClient = FileUtil.ftpCnn(this.host, this.port, this.user, this.pwd);
		try {
			FileUtil.ftpGet(ftpClient, this.getDir, fileName, baos);
		}finally {
			FileUtil.ftpDiscnn(ftpClient);
		}
	}
	/**
	 * 如果设置了需要过滤掉的开头字符串,在这里过滤掉
	 * @param buf
	 * @return
	 */
	protected byte[] prepareData(byte[] buf){
		if(StringX.nullity(startValidFlag)){
			return buf;
		}
		// The marker is encoded with this.charset, as the data is decoded.
		// Everything up to and including its first occurrence is dropped. Example: "HDR##x|y|"
		// with marker "##" gives "x|y|". Without the marker the data stays whole.
		byte[] startBytes = startValidFlag.getBytes(Charset.forName(charset));
		int index = MessageUtil.indexOf(buf, startBytes);
		if(index < 0){
			return buf;
		}
		byte[] cnt = new byte[buf.length-index-startBytes.length];
		System.arraycopy(buf, index+startBytes.length, cnt, 0, cnt.length);
		return cnt;
	}

	/** 
	 * 将一行按格式转化为ICompositeNode
	 * @param row
	 * @param schema
	 * @return
	 */
	protected ICompositeNode row2cnode(String row, TreeNode schema) throws Exception {
		if(!StringX.nullity(specialKickOffStr)){
			// replaceAll reads specialKickOffStr as a regular expression, so regex metacharacters
			// in it must be escaped.
			row = row.replaceAll(specialKickOffStr, "");
		}
		// Each flag is removed once and only when present; with the default endFlag, a|b| becomes
		// a|b, which is then split by splitFlag into a and b.
		if(!StringX.nullity(startFlag) && row.startsWith(startFlag)){
			row = row.substring(startFlag.length());
		}
		if(!StringX.nullity(endFlag) && row.endsWith(endFlag)){
			row = row.substring(0, row.length() - endFlag.length());
		}
		String[] content = StringX.split(row, splitFlag);
		return CNode2ArrayUtil.unpack(content, schema, atom2ArrayNodeConverter);
	}
}
