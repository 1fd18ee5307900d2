/*
 * Receives UDP datagrams on a port in a background thread and forwards each packet to a registered
 * IListen. In plain mode the socket is rebuilt bound to _port; in multicast mode the base class's
 * MulticastSocket, already bound to the port, is used. start launches a thread that loops while
 * _ListenStatus is true. stop only clears the flag, so the loop ends after its current blocking
 * receive returns. dispose also closes the sockets, which makes a blocked receive throw so the
 * loop exits.
 */
package com.elvitor.socket_tcp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class SocketUDPReceive extends SocketUDPBase {

	protected IListen _Listen;
	private boolean _ListenStatus = false;
	private Thread _ListenThread;

	public SocketUDPReceive(int port) {
		super(port);
	}
	public SocketUDPReceive(int port,boolean useMulti) {
		super(port,useMulti);
	}

	@Override
	protected void initial() {
		super.initial();
		if(!_useMulti) {
			try {
				if(_inetAddress != null) {
					// These constructors pass only a port to the base, so _inetAddress is null at
					// this point and the wildcard bind on _port is the branch taken.
					_datagramSocket = new DatagramSocket(_port,_inetAddress);
				} else {
					_datagramSocket = new DatagramSocket(_port);
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setBroadcast(boolean broadcast) {
		if(_useMulti) {
			try {
				_multicastSocket.setBroadcast(broadcast);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		} else {
			try {
				_datagramSocket.setBroadcast(broadcast);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开始监听（线程）
	 */
	public void start(){
		// Calling start again stops the current listening first, then starts a new thread.
		if(_ListenStatus) stop();
		_ListenStatus = true;
		_ListenThread = new Thread(_ListenRunnable);
		_ListenThread.start();
	}
	/**
	 * 停止监听
	 */
	public void stop(){
		if(_ListenStatus) {
			_ListenStatus = false;
			if(_ListenThread != null) {
				_ListenThread = null;
			}
		}
	}

	private Runnable _ListenRunnable = new Runnable() {
		public void run() {
			listenRun();
		}
	};
	protected void listenRun() {
		while(_ListenStatus) {
			// A fresh buffer per packet lets the listener keep a packet's data after the next
			// receive. A datagram longer than _dataLenght is cut to that length.
			byte[] _listenData = new byte[_dataLenght];
			DatagramPacket datagramPacket = new DatagramPacket(_listenData,_listenData.length);
			try {
				if(_useMulti) {
					_multicastSocket.receive(datagramPacket);
				} else {
					_datagramSocket.receive(datagramPacket);
				}
				if(datagramPacket == null) continue;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SocketReceive=>listenRun",""+e.getMessage());
				// 端口未绑定或已关闭：不再监听
				DatagramSocket socket = _useMulti ? _multicastSocket : _datagramSocket;
				// A closed or missing socket ends the loop; any other receive error is retried.
				if(socket == null || socket.isClosed()) break;
				continue;
			}
			// The listener runs on the receiving thread, so slow handling delays the next receive.
			handData(datagramPacket);
		}
	}

	private void handData(DatagramPacket dataPacket) {
		if(_Listen != null)
			_Listen.handleData(dataPacket);
	}

	/**
	 * 设置监听方法
	 * @param Listen
	 */
	public void setListenMethod(IListen Listen){
		_Listen = Listen;
	}
	

	@Override
	public void dispose() {
		// Closing the sockets after stop() makes a receive that is still blocked throw, so the
		// thread can exit.
		stop();
		_inetAddress = null;
		if(_datagramSocket != null) {
			_datagramSocket.close();
			_datagramSocket = null;
		}
		
		if(_multicastSocket != null) {
			_multicastSocket.close();
			_multicastSocket = null;
		}
	}
}
