/*
 * Exchanges files with the song server over short-lived TCP connections, choosing the server
 * address and port from the current mode. Each method builds a binary request, using bytes 0–3 for
 * the total request length and bytes 4–7 for a command code, then writes it on a new socket.
 * Sending packs a file name and a slice of data into one buffer. Both reads write whatever the
 * server returns into a shared tmp.txt file until the server closes the stream. Reads return a
 * status code rather than throwing.
 */
package com.elvitor.util;

import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;

public class Command {
	/**
	 * Socket read timeout for downloads; a read that blocks this long throws, and the method
	 * reports it as a read error.
	 */
	final static int timeout = 4000; //延时时间毫秒

	/**
	 * 
	 * 
	 * @param bytes
	 *            文件内容
	 * @param begin
	 *            开始
	 * @param size
	 *            要发送的文件大小
	 * @param fileName
	 *            文件路径
	 * @param command
	 *            指令
	 * @return 成功还是失败
	 */ 
	public static boolean netModeSendFile(byte[] bytes, int begin, int size,
			String fileName, int command) {
		boolean result = true;
		Socket socket = null;
		OutputStream os = null;

		// Layout: 8 header bytes, a 256-byte name field and then the data, so size 1000 gives a
		// 1264-byte buffer whose length header is 1264. The name's bytes must fit in the 256-byte
		// field, because the data copy starts at offset 264.
		byte[] buf = new byte[256 + 8 + size];
		byte[] bufLen = Convert.intToBytes(buf.length); // 长度
		for (int i = 0; i < 4; i++) {
			buf[i] = bufLen[i];
		}

		byte[] bufCommand = Convert.intToBytes(command); // 指令
		for (int i = 0; i < 4; i++) {
			buf[i + 4] = bufCommand[i];
		}
		
		// getBytes uses the platform's default charset, and unused name bytes stay zero.
		byte[] bufSongPath = fileName.getBytes(); // 路径+名称
		for (int i = 0; i < bufSongPath.length; i++) {
			buf[i + 8] = bufSongPath[i];
		}

		for (int i = 0; i < size; i++) {
			buf[i + 256 + 8] = bytes[begin + i];
		}

		try {
			// Mode 1 uses the first server address on port 7779; any other mode uses the second
			// address on port 10000.
			if (Common.ktv_mode==1) {
				socket = new Socket(Common.s_server_ip, 7779);
			}else {
				socket = new Socket(Common.n_server_ip, 10000);
			}
			os = socket.getOutputStream();
			os.write(buf);

		} catch (UnknownHostException e) {
			// Connect or write failures only make the result false; errors while closing are
			// logged and do not change it.
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}


	/**
	 * 接收文件
	 * 
	 * @param name
	 *            路径＋文件名称
	 * @param sum 文件大小	 
	**/
	
	public static int netModeReadFile(String name, float sum) {
		Socket socket = null;
		OutputStream os = null;
		InputStream is = null;
		FileOutputStream tmp_fos = null;

		Log.i("netModeReadFile", "path = " + name);
		int readLen = 0;
		int result = 0;// 0 接收完成	2:主机未知 3:读取错误 4:文件接收失败(长度为0)

		float size = 0f;

		int propress = 0, tmp_propress = 0;
		byte[] buf;
		buf = new byte[1024 * 4];

		File file; // 接收下载的txt临时保存
		// Every download goes to the same tmp.txt, and this stream truncates it, so each call
		// replaces the previous content.
		file = new File(Common.inandon_dir + "tmp.txt");
		if (!file.exists()) {
			try {

				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		byte[] share_name = name.getBytes();

		// The request is the 16-byte header, the name and one trailing byte left at zero, so a
		// 10-byte name gives a 27-byte request.
		byte[] args = new byte[16 + 1 + share_name.length];
		for (int i = 0; i < share_name.length; i++) {
			args[i + 16] = share_name[i];
		}

		byte[] bufLen = Convert.intToBytes(args.length); // 长度
		for (int i = 0; i < 4; i++) {
			args[i] = bufLen[i];
		}

		byte[] bufCommand = Convert.intToBytes(10000); // 指令
		for (int i = 0; i < 4; i++) {
			args[i + 4] = bufCommand[i];
		}

		// Bytes 8–15 of the header carry no data and are set to zero explicitly.
		for (int t = 8; t < 16; t++) {
			args[t] = 0x00;
		}

		try {
			tmp_fos = new FileOutputStream(file);
			if (Common.ktv_mode == 1) {
				socket = new Socket(Common.s_server_ip, 7779);
			} else {
				socket = new Socket(Common.n_server_ip, 10000);
			}
			socket.setSoTimeout(timeout);
			os = socket.getOutputStream();
			os.write(args);
			is = socket.getInputStream();

			//将接收的内容写入临时txt文本
			while ((readLen = is.read(buf)) != -1) {
				size += readLen;
				// The percentage is taken from the expected size, so with sum 8192 the first 4096
				// bytes give 50; messages are posted only when the whole-number percentage
				// changes, limiting UI updates.
				tmp_propress = (int) ((size / sum) * 100);
				if (tmp_propress != propress) {
					propress = tmp_propress;
					//UI更新
					Message msg = Message.obtain();
					msg.what = Constant.UPDATA_DOWNLOAD_PROGRESS;
					msg.arg1 = propress;
					Log.i("propress = ", String.valueOf(msg.arg1));
					Common.getInstance(null).sendMessage(msg);
				}
				//写入内容
				tmp_fos.write(buf, 0, readLen);
			}

			// An empty reply counts as failure 4; otherwise a final 100 percent message is sent.
			if (size==0) {
				result = 4;
			}else {				
				//txt接收完成更新UI
				Message msg = Message.obtain();
				msg.what = Constant.UPDATA_DOWNLOAD_PROGRESS;
				msg.arg1 = 100;
				Log.i("propress = ", String.valueOf(msg.arg1));
				Common.getInstance(null).sendMessage(msg);
			}
			
		} catch (UnknownHostException e) {
			result = 2;
			e.printStackTrace();
		} catch (IOException e) {
			// This also covers the socket timeout, since that exception is a kind of IOException.
			result = 3;
			e.printStackTrace();
		} finally {
			if (tmp_fos != null) {
				try {
					tmp_fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	
	/**
	 * 接收文件
	 * 
	 * @param name
	 *            路径＋文件名称
	 * @param append 是否追加写入临时文件
	**/
	
	public static int netModeReadFile(String name, boolean append) {
		Socket socket = null;
		OutputStream os = null;
		InputStream is = null;
		FileOutputStream tmp_fos = null;

		int readLen = 0;
		// Unlike the progress variant, this one posts no UI messages and can add to tmp.txt
		// instead of replacing it, for example to join several files.
		int result = 0;// 0 接收完成	2:主机未知 3:读取错误 4:文件接收失败(长度为0) 5：服务器未开启

		float size = 0f;

		byte[] buf;
		buf = new byte[1024 * 4];

		File file; // 接收下载的txt临时保存
		file = new File(Common.inandon_dir + "tmp.txt");
		if (!file.exists()) {
			try {

				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		byte[] share_name = name.getBytes();

		byte[] args = new byte[16 + 1 + share_name.length];
		for (int i = 0; i < share_name.length; i++) {
			args[i + 16] = share_name[i];
		}

		byte[] bufLen = Convert.intToBytes(args.length); // 长度
		for (int i = 0; i < 4; i++) {
			args[i] = bufLen[i];
		}
		
		byte[] bufCommand = Convert.intToBytes(10000); // 指令
		for (int i = 0; i < 4; i++) {
			args[i + 4] = bufCommand[i];
		}

		for (int t = 8; t < 16; t++) {
			args[t] = 0x00;
		}
		
		
		try {
			tmp_fos = new FileOutputStream(file,append);
			// Mode 1 uses the first address on port 7779 and mode 2 the second on port 10000.
			if (Common.ktv_mode==1) {
				socket = new Socket(Common.s_server_ip, 7779);
			}else if (Common.ktv_mode ==2) {				
				socket = new Socket(Common.n_server_ip, 10000);
			}
			socket.setSoTimeout(timeout);
			os = socket.getOutputStream();
			os.write(args);
			is = socket.getInputStream();

			//将接收的内容写入txt文本
			while ((readLen = is.read(buf)) != -1) {
				size += readLen;
				//写入内容
				tmp_fos.write(buf, 0, readLen);
			}

			if (size==0) {
				result = 4;
			}
			
		} catch (UnknownHostException e) {
			result = 2;
			e.printStackTrace();
		} catch (IOException e) {
			result = 3;
			// The exact class is compared, so only a refused or failed connection becomes 5, while
			// subclasses and other I/O errors stay 3.
			if (e.getClass() == ConnectException.class) {
				result = 5;
			}
			e.printStackTrace();
		} finally {
			if (tmp_fos != null) {
				try {
					tmp_fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	


}
