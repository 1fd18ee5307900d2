package com.elvitor.socket_tcp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * Holds the target address, port and streams. initial() is the subclass hook and runs after every
 * address change.
 */
public class SocketTCPBase {
	protected int _port = 9110;
	protected int _linkOutTime = 6000;//连接超时时间，毫秒为单位

	protected InetAddress _inetAddress;
	protected SocketAddress _socketAddress;
	protected Socket _tcpSocket;
	protected OutputStream _outStream;
	protected InputStream _inStream;
	protected IWrite iWrite;
	protected IRead iRead;

	public SocketTCPBase() {
	}
	public SocketTCPBase(String address,int port) {
		try {
			// An unknown host prints the error and leaves _inetAddress as it was, null in a new
			// instance. initial() still runs.
			_inetAddress = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		_port = port;
		// Called from the constructor, so an override runs before the subclass's own field
		// initializers.
		initial();
	}
	public SocketTCPBase(InetAddress address,int port) {
		_inetAddress = address;
		_port = port;
		initial();
	}

	protected void initial() {
	}

	public void setOutTime(int outTime) {
		_linkOutTime = outTime;
	}

	public boolean isConnected() {
		// Socket.isConnected reports whether a connection was ever made, not whether it is still
		// open.
		return _tcpSocket != null && _tcpSocket.isConnected();
	}

	public void setInetAddress(String host) {
		try {
			_inetAddress = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		initial();
	}

	public InputStream getInputStream() {
		return _inStream;
	}

	public OutputStream getOutpuStream() {
		return _outStream;
	}

	public interface IWrite {
		void write(OutputStream outStream,Socket socket);
	}

	public interface IRead {
		void read(InputStream inStream,Object param);
	}
}
