/*
 * Sends bytes over a TCP connection that is opened on demand. Every send and read first calls
 * sendInitial, which builds a new Socket when none exists or the old one is closed, connects it
 * and caches its input and output streams. A failed connect drops the socket reference, and a
 * failed write closes everything, so the next call starts again from a fresh socket. The
 * no-argument send and read hand the live streams to the iWrite and iRead callbacks instead of
 * writing bytes themselves.
 */
package com.elvitor.socket_tcp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketTCPSend extends SocketTCPBase {
	
	public SocketTCPSend() {
		super();
	}
	public SocketTCPSend(InetAddress address,int port) {
		super(address,port);
	}
	public SocketTCPSend(String address,int port) {
		super(address,port);
	}

	@Override
	protected void initial() {
		sendInitial();
	}
	
	/**
	 * _linkOutTime is used both as the connect timeout and as SO_TIMEOUT, so a blocking read on
	 * _inStream fails after the same number of milliseconds.
	 */
	protected void sendInitial() {
		if(_tcpSocket == null || _tcpSocket.isClosed()) {
			_tcpSocket = new Socket();
		}
		if(!_tcpSocket.isConnected()) {
			try {
				_socketAddress = new InetSocketAddress(_inetAddress,_port);
				_tcpSocket.connect(_socketAddress,_linkOutTime);
				_tcpSocket.setSoTimeout(_linkOutTime);
				_outStream = _tcpSocket.getOutputStream();
				_inStream = _tcpSocket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				// Dropping the reference makes the next call build a new Socket instead of
				// retrying connect on one whose connect already failed.
				_tcpSocket = null;
			}
		}
	}
	
	/**
	 * Each resource is closed in its own try, so an error on one stream still lets the others and
	 * the socket close.
	 */
	public void close() {
		if(_outStream != null) {
			try {
				_outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(_inStream != null) {
			try {
				_inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(_tcpSocket != null) {
			try {
				_tcpSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing the field makes sendInitial create and connect a new socket on the next
			// send.
			_tcpSocket = null;
		}
	}
	
	public void send(byte[] buffer,int offset,int count) {
		try {
			sendInitial();
			if(!isConnected()) return;
			_outStream.write(buffer, offset, count);
			_outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// After a failed write the connection is torn down, so the following send reconnects.
			close();
		}
	}
	
	public void send(byte[] buffer) {
		try {
			sendInitial();
			if(!isConnected()) return;
			_outStream.write(buffer);
			_outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
	}
	
	public void send(int oneByte) {
		try {
			sendInitial();
			if(!isConnected()) return;
			_outStream.write(oneByte);
			_outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
	}
	
	public void send() {
		if(iWrite != null ) {
			sendInitial();
			if(!isConnected()) return;
			// The callback writes straight to the socket's stream, and the flush runs here after
			// it returns.
			iWrite.write(_outStream,_tcpSocket);
			try {
				_outStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				close();
			}
		}
	}
	
	public void read() {
		if(iRead != null) {
			sendInitial();
			if(!isConnected()) return;
			// The second argument is always null here.
			iRead.read(_inStream, null);
		}
	}
	 
}
