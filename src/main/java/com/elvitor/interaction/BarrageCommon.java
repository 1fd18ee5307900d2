/*
 * Sends barrage messages (text, an expression number or an image file) over TCP to port 7781 at an
 * address derived from the scanned IP, and reports outcomes to an optional Android Handler. Each
 * public action hands its work to ThreadCommon. The callback opens a new SocketTCPSend, sets the
 * address again if not connected, and writes a packet that starts with the 10011 command code, a
 * zero and a type code. It then reads two 4-byte ints and treats the second as the result.
 * Outcomes come back through send(), so setHandler must be called first for any result to be seen.
 */
package com.elvitor.interaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ThreadCommon;
import com.elvitor.socket_tcp.BitConvert;
import com.elvitor.socket_tcp.BitList;
import com.elvitor.socket_tcp.SocketBase;
import com.elvitor.socket_tcp.SocketTCPSend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 双屏互动弹幕Socket公共类
 */
public class BarrageCommon {
	public static final int Handler_Machine_Barrage=400001;	//双屏互动弹幕Socket
	/**
	 * The state code carries a Boolean connection result in obj and 1 or 0 in arg1. The
	 * message-state code below carries the caller's messageID in arg1, and 1 for success or 0 for
	 * failure in arg2.
	 */
	public static final int Handler_Machine_Barrage_State =410002;//双屏互动弹幕Socket命令发送结果
    public static final int Handler_Machine_Barrage_MessageState =410003;//双屏互动弹幕Socket消息发送结果
	private int port=7781;
	private Context mContext;
	private SharePreCommon shareComm;
	/**
	 * Used only by sendImage, to stream the file bytes onto the connection's output stream after
	 * the header.
	 */
	private SocketBase socketB=new SocketBase();
	private Handler _handler;
	public BarrageCommon(Context context){
		mContext=context;
		shareComm=SharePreCommon.model(mContext);
	}
	/**
	 * Recomputed on every call, so a new address saved in SharePreCommon takes effect on the next
	 * connection without rebuilding this object.
	 */
	public String getIpAddress(){
		return RemoteCommon.host(shareComm.getQRScanIPAddress());
	}
	public void setHandler(Handler handler){
		_handler=handler;
	}
	/**
	 * Builds the Message from the handler's pool; with no handler set, the result is dropped
	 * without any error.
	 */
	public void send(int what, Object obj, int arg1, int arg2) {
		if (_handler != null) {
			Message msg = _handler.obtainMessage(what, arg1, arg2, obj);
			_handler.sendMessage(msg);
		}
	}
	/**
	 * 检测双屏互动是否可以连接
	 */
	public synchronized void isCanConnection() {
		ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
			@Override
			public void CallBack(ThreadCommon.ThreadArgs threadArgs) {
				// A fresh connection for each check; nothing stays open between calls.
				SocketTCPSend socketSend = new SocketTCPSend(getIpAddress(), port);
				socketSend.setOutTime(30000);
				// isConnected is read before and after setInetAddress is given the same address
				// again; only the second reading is reported.
				boolean isConnection = socketSend.isConnected();
				if (!isConnection) {
					socketSend.setInetAddress(getIpAddress());
				}
				isConnection = socketSend.isConnected();
				// Example: a reachable host posts what=410002, obj=true, arg1=1; an unreachable
				// one posts obj=false, arg1=0.
				send(BarrageCommon.Handler_Machine_Barrage_State, isConnection, isConnection ? 1 : 0, 0);
			}
		});
	}
	/**
	 * Command code written as the first int of every barrage packet.
	 */
	private int _barrageComm=10011;
	/**
	 * 双屏互动软件发送文本消息
	 */
	public synchronized void sendText(int userID, String userName, String text,int messageID) {
		final int messageID_f=messageID;
		final String text_f=text;
		ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
			@Override
			public void CallBack(ThreadCommon.ThreadArgs threadArgs) {
				SocketTCPSend socketSend = new SocketTCPSend(getIpAddress(), port);
				boolean isConnection = socketSend.isConnected();
				if (!isConnection) {
					socketSend.setInetAddress(getIpAddress());
				}
				// A failed connection reports arg2=0 at once, and nothing is written.
				if(!socketSend.isConnected()){
					send(BarrageCommon.Handler_Machine_Barrage_MessageState, null, messageID_f, 0);
					return;
				}
				// Text packet layout: command code, 0, type 2, byte length, then the GB2312 bytes.
				// The length counts encoded bytes, not characters, so a two-character Chinese text
				// gives 4.
				BitList bpakage=new BitList();
				bpakage.add(BitConvert.getBytes(_barrageComm, true));
				bpakage.add(BitConvert.getBytes(0, true));
				bpakage.add(BitConvert.getBytes(2, true));
				byte[] textBytes=BitConvert.getBytes(text_f, "GB2312");
				bpakage.add(BitConvert.getBytes(textBytes.length, true));
				bpakage.add(textBytes);
				socketSend.send(bpakage.getBytes());
				int recevieCount=0;
				int result=-1;
				// available() only acts as a probe. Any non-negative count, including 0, goes on
				// to the blocking reads; only an IOException skips them and leaves result at -1.
				InputStream inStream=socketSend.getInputStream();
				try {
					recevieCount=inStream.available();
				} catch (IOException e) {
					e.printStackTrace();
					recevieCount=-1;
				}
				// 回复可能稍后才到：读取时等待（最长为连接超时）
				if(recevieCount>=0){
					// The first int of the reply is discarded and the second decides success.
					// Result 0 maps to arg2=1; any other value, including Integer.MIN_VALUE from a
					// failed read, maps to 0.
					ReceiveInt(inStream);
					result=ReceiveInt(inStream);
				}
				send(BarrageCommon.Handler_Machine_Barrage_MessageState, null, messageID_f, result==0?1:0);
			}
		});
	}
	/**
	 * 接收4字节数字(如果发生错误，则返回Int.Min)
	 * @return
	 */
	public int ReceiveInt(InputStream reader){
		// Reads one 4-byte block and converts it with BitConvert.toInt. Any exception from the
		// stream or the conversion yields Integer.MIN_VALUE, which callers count as failure.
		int type=0;
		try{
			byte[] byteCount=new byte[4];
			reader.read(byteCount,0,byteCount.length);
			type=BitConvert.toInt(byteCount, true);
		}catch(Exception e){
			e.printStackTrace();
			type=Integer.MIN_VALUE;
		}
		return type;
	}
	/**
	 * 双屏互动软件发送表情消息
	 */
	public synchronized void sendExpression(int userID, String userName, String expression,int messageID) {
		final int messageID_f=messageID;
		final String expression_f=expression;
		ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
			@Override
			public void CallBack(ThreadCommon.ThreadArgs threadArgs) {
				SocketTCPSend socketSend = new SocketTCPSend(getIpAddress(), port);
				boolean isConnection = socketSend.isConnected();
				if (!isConnection) {
					socketSend.setInetAddress(getIpAddress());
				}
				if(!socketSend.isConnected()){
					send(BarrageCommon.Handler_Machine_Barrage_MessageState, null, messageID_f, 0);
					return;
				}
				BitList bpakage=new BitList();
				bpakage.add(BitConvert.getBytes(_barrageComm, true));
				bpakage.add(BitConvert.getBytes(0, true));
				// Expression packet: command code, 0, type 1, then the expression string turned
				// into an int by DBCommon and written as one 4-byte value, with no length field.
				bpakage.add(BitConvert.getBytes(1, true));
				int number=DBCommon.model().toInt(expression_f);
				byte[] textBytes=BitConvert.getBytes(number, true);
				bpakage.add(textBytes);
				socketSend.send(bpakage.getBytes());
				int recevieCount=0;
				int result=-1;
				InputStream inStream=socketSend.getInputStream();
				try {
					recevieCount=inStream.available();
				} catch (IOException e) {
					e.printStackTrace();
					recevieCount=-1;
				}
				// 回复可能稍后才到：读取时等待（最长为连接超时）
				if(recevieCount>=0){
					ReceiveInt(inStream);
					result=ReceiveInt(inStream);
				}
				send(BarrageCommon.Handler_Machine_Barrage_MessageState, null, messageID_f, result==0?1:0);
			}
		});
	}
	/**
	 * 双屏互动软件发送图像消息
	 */
	public synchronized void sendImage(int userID, String userName, String filePath,int messageID) {
		final String filePath_f=filePath;
		final int messageID_f=messageID;
		ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
			@Override
			public void CallBack(ThreadCommon.ThreadArgs threadArgs) {
				// Checked before connecting, so a missing file reports arg2=0 without opening a
				// socket.
				File imgFile=new File(filePath_f);
				if(!imgFile.exists()){
					send(BarrageCommon.Handler_Machine_Barrage_MessageState, null, messageID_f, 0);
					return;
				}
				SocketTCPSend socketSend = new SocketTCPSend(getIpAddress(), port);
				boolean isConnection = socketSend.isConnected();
				if (!isConnection) {
					socketSend.setInetAddress(getIpAddress());
				}
				if(!socketSend.isConnected()){
					send(BarrageCommon.Handler_Machine_Barrage_MessageState, null, messageID_f, 0);
					return;
				}
				BitList bpakage=new BitList();
				bpakage.add(BitConvert.getBytes(_barrageComm, true));
				bpakage.add(BitConvert.getBytes(0, true));
				// Image packet: command code, 0, type 3 and the file length as a 4-byte int. The
				// raw file bytes follow on the same output stream through SendFile, not inside the
				// BitList.
				bpakage.add(BitConvert.getBytes(3, true));
				bpakage.add(BitConvert.getBytes((int)imgFile.length(), true));
				socketSend.send(bpakage.getBytes());
				socketB.SendFile(socketSend.getOutpuStream(), filePath_f,false);
				int recevieCount=0;
				int result=-1;
				InputStream inStream=socketSend.getInputStream();
				try {
					recevieCount=inStream.available();
				} catch (IOException e) {
					e.printStackTrace();
					recevieCount=-1;
				}
				// 回复可能稍后才到：读取时等待（最长为连接超时）
				if(recevieCount>=0){
					ReceiveInt(inStream);
					result=ReceiveInt(inStream);
				}
				send(BarrageCommon.Handler_Machine_Barrage_MessageState, null, messageID_f, result==0?1:0);
			}
		});
	}
}
