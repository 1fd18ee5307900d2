/*
 * Streams a file's raw bytes into an output stream in 8 KB chunks and flushes once at the end.
 */
package com.elvitor.socket_tcp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SocketBase {

	/**
	 * 把文件原始字节写入 out；closeOut 为 true 时写完关闭 out
	 */
	public void SendFile(OutputStream out, String filePath, boolean closeOut) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
			// out is closed only when the whole copy succeeded; an I/O error is printed and the
			// method returns normally.
			if (closeOut) {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The file stream is closed whether or not the copy failed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
