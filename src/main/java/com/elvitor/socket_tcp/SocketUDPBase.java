/*
 * Sends UDP datagrams through either a plain DatagramSocket or a MulticastSocket, chosen by
 * _useMulti when initial() runs from a constructor. A send resolves an optional destination,
 * builds a packet addressed to it or to the default _inetAddress, always on _port, and passes it
 * to the socket for the active mode. I/O errors are printed and swallowed, so callers get no
 * failure signal from sending. setHandler and handler() give a caller direct access to the raw
 * sockets, and dispose closes and nulls both.
 */
package com.elvitor.socket_tcp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

public class SocketUDPBase {
	protected int _port = 9110;
	protected int _commandLenght = 20;
	protected int _dataLenght = 1024;
	protected int _linkOutTime = 6000000;//连接超时时间，毫秒为单位
	
	protected boolean _useMulti = false;
	protected boolean isDispose = false;
	protected InetAddress _inetAddress;
	protected MulticastSocket _multicastSocket;
	protected DatagramSocket _datagramSocket;
	protected DatagramPacket _datagramPacket;
	
	public SocketUDPBase() {
		// initial() is overridable and runs here, so a subclass override sees only the fields set
		// before this call.
		initial();
	}
	public SocketUDPBase(int port) {
		_port = port;
		initial();
	}
	public SocketUDPBase(int port,boolean useMulti) {
		_port = port;
		// _useMulti must be assigned before initial(), because it decides which socket is created.
		_useMulti = useMulti;
		initial();
	}
	public SocketUDPBase(String address,int port) {
		try {
			// If the lookup fails, _inetAddress stays null and the socket is still created; sends
			// then have no default address unless one is passed in.
			_inetAddress = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		_port = port;
		initial();
	}
	public SocketUDPBase(InetAddress address,int port) {
		_inetAddress = address;
		_port = port;
		initial();
	}
	
	public void setHandler(IUdpHandler _handler) {
		this._handler = _handler;
	}

	public boolean is_useMulti() {
		return _useMulti;
	}
	public void setUseMulti(boolean _useMulti) {
		this._useMulti = _useMulti;
	}
	public void setReceiveDataLenght(int length) {
		_dataLenght = length;
	}
	protected void initial() {
		if(_useMulti) {
			try {
				// The multicast socket is bound to _port. The plain socket below takes any free
				// local port, which fits sending only.
				_multicastSocket = new MulticastSocket(_port);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				_datagramSocket = new DatagramSocket();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

	public int getPort() {
		return _port;
	}

	public void setPort(int port) {
		this._port = port;
	}
	
	public boolean setInetAddress(String host) {
		try {
			// In multicast mode the same address is joined as a group and set as the outgoing
			// interface. _inetAddress is already replaced before a join failure, so it holds the
			// new address even when false is returned.
			_inetAddress = InetAddress.getByName(host);
			if(_inetAddress != null && _useMulti) {
				_multicastSocket.joinGroup(_inetAddress);
				_multicastSocket.setInterface(_inetAddress);
			}
			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void setInetAddress(InetAddress inetAddress) {
		_inetAddress = inetAddress;
		if(_inetAddress != null && _useMulti) {
			try {
				_multicastSocket.joinGroup(_inetAddress);
				_multicastSocket.setInterface(_inetAddress);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * For UDP, isConnected is true only after connect() has been called on the socket; a socket
	 * that is merely bound or sending reports false.
	 */
	public boolean isConnected() {
		boolean connected = true;
		if(_useMulti) {
			if(_multicastSocket == null || !_multicastSocket.isConnected()) {
				connected = false;
			}
		} else {
			if(_datagramSocket == null || !_datagramSocket.isConnected()) {
				connected = false;
			}
		}
		return connected;
	}
	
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
	
	public void send(byte[] datas) {
		// An empty address means no override, so the packet goes to _inetAddress.
		send(datas,"");
	}
	
	public void send(byte[] datas,List<String> addressList) {
		for (int j = 0; j < addressList.size(); j++) {
			send(datas,addressList.get(j));
		}
	}
	
	public void send(byte[] datas,String address) {
		InetAddress inetAdd = null;
		// Null, an empty string and a failed lookup all leave inetAdd null, which falls back to
		// the default address.
		if(!"".equals(address) && address != null) {
			try {
				inetAdd = InetAddress.getByName(address);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		send(datas,inetAdd);
	}
	
	public void send(byte[] datas,InetAddress address) {
		// Null or zero-length data returns without sending anything.
		if(datas == null || datas.length < 1) return;
		_datagramPacket = new DatagramPacket(datas,datas.length);
		if(address != null) {
			_datagramPacket.setAddress(address);
		} else {
			_datagramPacket.setAddress(_inetAddress);
		}
		// The destination port is always _port, whatever address is chosen.
		_datagramPacket.setPort(_port);
		if(_useMulti) {
			socketMultiSend(_datagramPacket);
		} else {
			socketSend(_datagramPacket);
		}
	}
	
	protected void socketSend(DatagramPacket datagramPacket) {
		try {
			_datagramSocket.send(datagramPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void socketMultiSend(DatagramPacket datagramPacket) {
		try {
			_multicastSocket.send(datagramPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void dispose() {
		isDispose = true;
		_inetAddress = null;
		// Only a socket that is still open is closed and nulled.
		if(_datagramSocket != null && !_datagramSocket.isClosed()) {
			_datagramSocket.close();
			_datagramSocket = null;
		}
		
		if(_multicastSocket != null && !_multicastSocket.isClosed()) {
			_multicastSocket.close();
			_multicastSocket = null;
		}
	}
	
	private IUdpHandler _handler;
	
	public void handler() {
		if(_handler != null) {
			// initial() only fills the field for the active mode, so the other argument is null
			// unless a subclass sets it.
			_handler.handler(_datagramSocket,_multicastSocket);
		}
	}
	
	public interface IUdpHandler {
		public void handler(DatagramSocket datagramSocket,MulticastSocket multicastSocket);
	}
	
	public interface IListen {
		/**
		 * SocketUDPReceive calls this with each packet it receives.
		 */
		void handleData(DatagramPacket dataPacket);
	}
}
