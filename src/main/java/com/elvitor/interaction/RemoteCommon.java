package com.elvitor.interaction;

import android.content.Context;
import android.os.Handler;

import com.elvitor.dbase.SharePreCommon;
import com.elvitor.socket_tcp.SocketUDPBase;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Title: 点歌机遥控命令 (commands to the KTV machine: UDP to port 9110; replies come back on 7013 to MachineCommon)
 * Request, multi-byte fields little-endian:
 * [0..1] 'K','T'  [2] 0x8A (request; replies carry 0x8B)  [3] command  [4..7] app code int32
 * [8..15] song number int64  [16..19] list index int32  [20] flag 1/0  [21..] password text UTF-8 (0x0D only)
 * Command: 241->0xF1 status, 243->0xF2 order list, 244->0xF3 sung list, 17->0x11, 19->0x13,
 * search/connect 0x0A, password 0x0D, song ops 101202-101207 -> 0xA0 (app code in [4..7]), any other code as itself.
 * Reply 0xF1 (MachineCommon.machineStatus): [5] pause [6] vocal [7] volume [8] songs ordered [9] mic volume [10] 702
 * [11] downloads [12] rating status (E_MachineStatus.RatingStatus: 1 singing, 4 rating off) [14] priority downloads.
 * Target: system property "ktv.host" when set (every test and run: 127.0.0.1) replaces every address given, the
 * broadcast included; unset = the machine IP (SharePreCommon.getQRScanIPAddress() or the given ip), broadcast
 * 255.255.255.255. No IP saved (no link yet): nothing is sent.
 */
public class RemoteCommon {
	public static final int port = 9110;
	private SharePreCommon shareComm;
	private Handler _handler;
	private SocketUDPBase sSend = new SocketUDPBase(port);
	/**
	 * Static, so commands from every RemoteCommon instance share one queue and one order.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public RemoteCommon(Context context) {
		shareComm = SharePreCommon.model(context);
		sSend.setBroadcast(true);
	}

	public void setHandler(Handler handler) {
		_handler = handler;
	}

	/** the address to use instead of ip: ktv.host when set and ip is not empty */
	public static String host(String ip) {
		// Null or empty ip comes back as is, so send drops it even when ktv.host is set.
		return ip == null || ip.length() == 0 ? ip : System.getProperty("ktv.host", ip);
	}

	public void connection() {
		send(0x0A, 0x0A, 0, 0, false, null, shareComm.getQRScanIPAddress());
	}

	public void sendConnectionByBroadcast() {
		send(0x0A, 0x0A, 0, 0, false, null, "255.255.255.255");
	}

	public void sendCommon(int common) {
		sendCommon(common, shareComm.getQRScanIPAddress());
	}

	public void sendCommon(int common, String ip) {
		// Only these three codes are remapped. Any other code is sent as its low 8 bits, e.g. 0x11
		// stays 0x11.
		int command = common;
		if (common == MachineCommon.Common_Machine_Status) command = 0xF1;
		if (common == MachineCommon.Common_OrderSongList) command = 0xF2;
		if (common == MachineCommon.Common_SingedSongList) command = 0xF3;
		send(command, common, 0, 0, false, null, ip);
	}

	public void sendPassword(String password) {
		send(0x0D, 0x0D, 0, 0, false, password, shareComm.getQRScanIPAddress());
	}

	public void sendSongCommon(int songNo, long code) {
		// The long code is narrowed to int and goes into [4..7]. The command byte is always 0xA0.
		send(0xA0, (int) code, songNo, 0, false, null, shareComm.getQRScanIPAddress());
	}

	public void sendSongListCommon(int songIndex, int songNo, int code) {
		send(0xA0, code, songNo, songIndex, false, null, shareComm.getQRScanIPAddress());
	}

	public void sendCloudSongDownCommon(int songNo, boolean isFirstDownload) {
		// isFirstDownload becomes the flag byte [20].
		send(0xA0, 101206, songNo, 0, isFirstDownload, null, shareComm.getQRScanIPAddress());
	}

	public void sendCloudSongDelCommon(int songNo, boolean isToFirstDownload) {
		send(0xA0, 101207, songNo, 0, isToFirstDownload, null, shareComm.getQRScanIPAddress());
	}

	/**
	 * Builds the 21-byte header plus text, little-endian. Example: code 101206 is 0x00018B56,
	 * written as 56 8B 01 00 at [4..7].
	 */
	private void send(int command, int code, long songNo, int index, boolean flag, String text, String ip) {
		byte[] body = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
		final byte[] datas = new byte[21 + body.length];
		datas[0] = 'K';
		datas[1] = 'T';
		datas[2] = (byte) 0x8A;
		// Only the low 8 bits of command are kept.
		datas[3] = (byte) command;
		for (int i = 0; i < 8; i++) {
			if (i < 4) {
				datas[4 + i] = (byte) (code >> (8 * i));
				datas[16 + i] = (byte) (index >> (8 * i));
			}
			datas[8 + i] = (byte) (songNo >> (8 * i));
		}
		datas[20] = (byte) (flag ? 1 : 0);
		System.arraycopy(body, 0, datas, 21, body.length);
		final String address = host(ip);
		// With no address the packet is dropped before it is queued.
		if (address == null || address.length() == 0) return;
		// one sending thread: the machine takes the commands in the order they were given
		sender.execute(new Runnable() {
			@Override
			public void run() {
				sSend.send(datas, address);
			}
		});
	}
}
