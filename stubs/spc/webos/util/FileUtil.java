// Stand-in for the spc.webos framework: FTP transfers through the JDK's FTP client.
package spc.webos.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import sun.net.ftp.FtpClient;

public class FileUtil {
	/**
	 * 连接并登录FTP服务器, 二进制传输
	 */
	public static FtpClient ftpCnn(String host, int port, String user, String pwd) throws Exception {
		FtpClient ftp = FtpClient.create();
		ftp.connect(new InetSocketAddress(host, port));
		ftp.login(user, pwd.toCharArray());
		ftp.setBinaryType();
		return ftp;
	}

	/**
	 * 上传到dir目录, 文件名与内容一一对应
	 */
	public static void ftpPut(FtpClient ftp, String dir, String[] names, InputStream[] ins) throws Exception {
		ftp.changeDirectory(dir);
		for (int i = 0; i < names.length; i++)
			ftp.putFile(names[i], ins[i]);
	}

	public static void ftpGet(FtpClient ftp, String dir, String name, OutputStream out) throws Exception {
		ftp.changeDirectory(dir);
		ftp.getFile(name, out);
	}

	public static void ftpDiscnn(FtpClient ftp) throws Exception {
		ftp.close();
	}
}
