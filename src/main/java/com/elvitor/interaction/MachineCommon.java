/*
 * Listens for UDP datagrams from the song machine on port 7013, or 7014 when SharePreCommon
 * reports the Vietnam version, and turns them into Handler messages. Every datagram is first
 * posted raw as Handler_Machine_receive. Those whose byte 2 equals 0x8B are then dispatched on
 * byte 3 to parsers for status, song lists, connection replies and cloud download status. Each
 * parser overwrites a field of this object and posts that same object, so receivers see it change
 * with later packets. start, stop and dispose drive the receiver built in the constructor.
 */
package com.elvitor.interaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvitor.dbase.SharePreCommon;
import com.elvitor.model.E_CloudSongDownloadStatus;
import com.elvitor.model.E_ConnReply;
import com.elvitor.model.E_MachineStatus;
import com.elvitor.socket_tcp.BitConvert;
import com.elvitor.socket_tcp.SocketUDPBase;
import com.elvitor.socket_tcp.SocketUDPReceive;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 点歌机UDP接收公共类
 */
public class MachineCommon {
	/**
	 * Int codes used as Handler "what" values. They are not always the wire byte: the order list
	 * arrives as 0xF2 but is posted as 243, and the sung list arrives as 0xF3 but is posted as
	 * 244.
	 */
	public static final int Handler_Machine_receive=202201;//点歌机UDP接收公共类
	public final static int Common_MachineConnReply = 0x0A;//点歌机连接
	public static final int Common_CloudSongDownloadStatus =0x11;//下载状态
	public static final int Common_CloudSongDownloadList = 0x13;//下载列表
	public static final int Common_Machine_Status= 241;//点歌机状态
	public static final int Common_OrderSongList = 243;//点歌列表
	public static final int Common_SingedSongList =244;//成绩列表
	public static final int Handler_Machine_Connecting=202202;//连接
	public final static int Common_MachinePassword = 0x0D;
	/**
	 * "what" code for the online-edition notice; obj is Boolean true, and it is sent only when the
	 * marker matches.
	 */
	public final static int Common_MachineIsOnlineEdition=91919191;//是否联网版
	/*********************************公共定义byte类型*********************************/
	private final byte Common_Machine_Status_byte= (byte) 0xF1;//点歌机状态
	private final byte Common_OrderSongList_byte= (byte) 0xF2;//顺序列表
	private final byte Common_SingedSongList_byte = (byte) 0xF3;// 练歌列表
	private final byte Common_CloudSongDownloadList_byte = 0x13;//下载列表
	private final byte Common_CloudSongDownloadStatus_byte = 0x11;//下载状态
	private final byte Common_MachinePassword_byte = 0x0D;
	private final byte Common_MachineConnReply_byte= 0x0A;//点歌机连接
	/**
	 * Four-byte marker compared against bytes 4 to 7 of a connection reply.
	 */
	private final byte[] Common_MachineIsOnlineEdition_byte= new byte[]{'X','X','X','X'};//点歌机是否联网版
	//SocketUDPReceive是监听数据的
	private SocketUDPReceive sReceive;
	private int port=7013;
	private int port_fg=7014;//越南版本使用的端口
	private SharePreCommon shareComm;
	private Context mContext;
	private Handler _handler;
	public MachineCommon(Context context){
		mContext=context;
		shareComm=SharePreCommon.model(mContext);
		// The port is chosen once, here; changing the version setting later has no effect on an
		// existing instance.
		if(shareComm.Version_IsVietnam()){
			port=port_fg;
		}
		//此处接收数据
		sReceive=new SocketUDPReceive(port);
		//UDP监听处理
		sReceive.setListenMethod(dataListener);
	}
	public String getIpAddress(){
		return shareComm.getQRScanIPAddress();
	}
	public void setHandler(Handler handler){
		_handler=handler;
	}
	public void start(){
		sReceive.start();
	}
	public void stop(){
		sReceive.stop();
	}
	/**
	 * Byte 2 of every accepted packet must equal this; as a signed byte it is -117.
	 */
	private byte machineCode=(byte)0x8B;

	private SocketUDPBase.IListen dataListener=new SocketUDPBase.IListen(){
		@Override
		public void handleData(DatagramPacket datagramPacket) {
			//接收的数据全发送出去用于调试
			send(Handler_Machine_receive, datagramPacket, 0, 0);
			//是不是点歌机的数据
			boolean isMd=isMachineData(datagramPacket);

			if(isMd){
				byte[] datas=datagramPacket.getData();
				// Case labels are signed byte constants, so 0xF1 matches datas[3] == -15. A type
				// byte with no case is ignored after the raw post.
				switch (datas[3]){
					case Common_MachinePassword_byte:
						int arg=0;
						// datas is the packet's whole buffer from getData, so its length is the
						// buffer size, not the count received. The value is sign-extended from a
						// byte, so 0xFF arrives as arg1 -1.
						if(datas.length>4){
							arg=datas[4];
						}
						send(Common_MachinePassword, null, arg, 0);
						break;
					//点歌机状态
					case Common_Machine_Status_byte:
						machineStatus(datas);
						break;
					//点歌列表
					case Common_OrderSongList_byte:
						OrderSongLlist(datas);
						break;
					//练歌列表
					case Common_SingedSongList_byte:
						SingedSongLlist(datas);
						break;
					//接收点歌机连接数据处理
					case Common_MachineConnReply_byte:
						ConnReplyList(datas, datagramPacket);
						break;
					case Common_CloudSongDownloadStatus_byte:
						//接收云下载状态
						songCloudDownloadStatus(datas);
						break;
					case Common_CloudSongDownloadList_byte:
						//接收云下载列表
						cloudSongDownloadList(datas);
						break;
				}
			}
		}
	};
	/**
	 * connIPList removes repeats by sender IP, and connList holds one E_ConnReply per new IP, in
	 * arrival order.
	 */
	private List<E_ConnReply> connList=new ArrayList<E_ConnReply>();//连接的机器
	/**
	 * 连接点歌机数据处理
	 * @param datas
	 */
	private List<String> connIPList=new ArrayList<String>();
	private synchronized void ConnReplyList(byte[] datas,DatagramPacket datagramPacket){
		if(datas==null||datas.length<4)return;
		String ip = datagramPacket.getAddress().getHostAddress();
		if(datas.length>=7) {
			boolean isOnline = true;
			// Any mismatch stops the check. Only a full match stores the flag and IP in
			// SharePreCommon, so a later non-matching reply does not reset them.
			for (int k = 0; k < Common_MachineIsOnlineEdition_byte.length; k++) {
				if (Common_MachineIsOnlineEdition_byte[k] != datas[k + 4]) {
					isOnline = false;
					break;
				}
			}
			if(isOnline){
				shareComm.setMachineIsOnline(isOnline);
				shareComm.setMachineIsOnlineIP(ip);
				send(Common_MachineIsOnlineEdition, isOnline, 0, 0);
			}
		}
		// Only the first reply from an IP adds an entry and posts. Example: replies from A, A, B
		// post the list twice, with sizes 1 then 2, until clearConnList empties both lists.
		boolean contains = connIPList.contains(ip);
		if(!contains){
			connIPList.add(ip);
			E_ConnReply model = new E_ConnReply();
			model.address = datagramPacket.getAddress();
			model.IP = ip;
			model.KODType = datas[4];
			BitConvert.toString(datas);
			model.SN = "";
			model.VeriCode = "";
			connList.add(model);
			// Posts the live connList itself, so later additions show up through references taken
			// from earlier messages.
			send(Common_MachineConnReply, connList, 0, 0);
		}
	}
	/**
	 * Lets the same machines report again; connList is emptied in place, so references already
	 * posted become empty too.
	 */
	public void clearConnList(){
		connIPList.clear();
		connList.clear();
	}
	/**
	 * 接收点歌列表数据处理
	 * @param datas
	 */
	private List<Long> songList=new ArrayList<Long>();
	private void OrderSongLlist(byte[] datas){
		List<Long> lList=getLongList(datas);
		// songList is cleared and refilled in place, so the object posted earlier shows the newest
		// packet.
		songList.clear();
		if(lList!=null||lList.size()>0){
			songList.addAll(lList);
		}
		send(Common_OrderSongList, songList, 0, 0);
		// The order count in the shared status is overwritten with the list size and the status is
		// posted again, keeping the count in step with the list before the next status packet.
		if(eMachine!=null){
			eMachine.OrderSong=songList.size();
		}
		send(Common_Machine_Status, eMachine, 0, 0);
	}
	/**
	 * 接收练歌列表数据处理
	 * @param datas
	 */
	private List<Long> songSingedList=new ArrayList<Long>();
	private void SingedSongLlist(byte[] datas){
		List<Long> lList=getLongList(datas);
		songSingedList.clear();
		if(lList!=null||lList.size()>0){
			songSingedList.addAll(lList);
		}
		send(Common_SingedSongList, songSingedList, 0, 0);
	}

	private List<Long> songCloudDownloadList=new ArrayList<Long>();
	/**
	 * 接收云下载列表
	 * @param datas
	 */
	private void cloudSongDownloadList(byte[] datas) {
		List<Long> lList=getLongList(datas);
		songCloudDownloadList.clear();
		if(lList!=null||lList.size()>0){
			songCloudDownloadList.addAll(lList);
		}
		send(Common_CloudSongDownloadList, songCloudDownloadList, 0, 0);
	}
	private int songNoLength=8;
	/**
	 * 歌曲byte[]转Long[]
	 * @param datas
	 */
	private List<Long> getLongList(byte[] datas){
		if(datas==null||datas.length<4)return null;
		List<Long> lList=new ArrayList<Long>();
		long songNo=0;
		// Song numbers are 8-byte values from byte 4, read at offsets 4, 12, 20 and so on. The
		// loop stops only when BitConvert.toLong returns Long.MIN_VALUE, which is not added.
		for(int k=4;k+songNoLength>0;){
			songNo=BitConvert.toLong(datas,k);
			k=k+songNoLength;
			if(songNo==Long.MIN_VALUE)break;
			lList.add(songNo);
		}
		return lList;
	}
	public List<Long> getSongNoList(){
		return songList;
	}
	public List<Long> getSongSingedNoList(){
		return songSingedList;
	}
	private E_MachineStatus eMachine=new E_MachineStatus();
	public E_MachineStatus getMachineStatus(){
		return eMachine;
	}
	/**
	 * 点歌机状态信息
	 * @param datas
	 */
	private void machineStatus(byte[] datas){
		// Status fields are single signed bytes at fixed offsets 5 to 12 and 14; byte 13 is not
		// read.
		if(datas==null||datas.length<12)return;
		//暂停
		eMachine.Pause=datas[5];
		// PauseState is true only when the pause byte is 2.
		eMachine.PauseState=eMachine.Pause==2;
		//人声
		eMachine.Vocal=datas[6];
		//音量
		eMachine.Volumn=datas[7];
		//点歌数量
		eMachine.OrderSong=datas[8];
		//麦音量
		eMachine.MIC_Volumn=datas[9];
		//702点歌机状态
		eMachine.BOX_702=datas[10];
		//云下载数量
		eMachine.CloudDownloadSongCount=datas[11];
		//评分状态
		eMachine.RatingStatus=datas[12];
		//优先下载数量
		eMachine.CloudDownloadFirstSongCount=datas[14];
		send(Common_Machine_Status, eMachine, 0, 0);
	}
	private E_CloudSongDownloadStatus eSongDownloadStatus=new E_CloudSongDownloadStatus();
	/**
	 * 点歌机下载云端歌曲状态
	 * @param datas
	 */
	private void songCloudDownloadStatus(byte[] datas){
		// Reads bytes 4, 5, 6, 8 and 10; bytes 7 and 9 are not read.
		if(datas==null||datas.length<11)return;
		//下载状态Index
		eSongDownloadStatus.ListDownloadStatus=datas[4];
		//下载百分比(0~100)
		eSongDownloadStatus.Percent=datas[5];
		//磁盘剩余空间
		eSongDownloadStatus.DiskFreeSpace=datas[6];
		//磁盘总空间
		eSongDownloadStatus.DiskSize=datas[8];
		//下载进行状态
		eSongDownloadStatus.SongDownloadStatus=datas[10];
		// Posts the same status instance each time, so holders of an earlier message see the
		// newest values.
		send(Common_CloudSongDownloadStatus, eSongDownloadStatus, 0, 0);
	}
	/**
	 * 判断是不是点歌机返回的数据，防止其他数据的干扰
	 * @param datagramPacket
	 * @return
	 */
	public boolean isMachineData(DatagramPacket datagramPacket){
		byte[] datas=datagramPacket.getData();
		if(datas==null||datas.length<3)return false;
		if(datas[2]==machineCode)return true;
		return false;
	}
	/**
	 * 发送消息到Handler
	 * @param what
	 * @param obj
	 * @param arg1
	 * @param arg2
	 */
	public void send(int what, Object obj, int arg1, int arg2) {
		if (_handler != null) {
			Message msg = _handler.obtainMessage(what, arg1, arg2, obj);
			_handler.sendMessage(msg);
		}
	}
	public void dispose(){
		sReceive.dispose();
	}
}
