package machine;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the KTV machine (点歌机) that the iKTV phone app remote-controls; loopback only, for tests and manual runs.
 * Run: java stubs/machine/KtvMachine.java [dir]   (dir = its song-list files, default stubs/machine)
 * From a test: KtvMachine m = new KtvMachine(new File("stubs/machine")); m.start(); ... m.stop();
 *   (its state is in the public fields; read them under synchronized (m))
 * UDP 127.0.0.1:9110 takes the phone's commands (layout at the top of com.elvitor.interaction.RemoteCommon) and answers
 *   to <sender IP>:7013 as MachineCommon parses: [0..1] 'K','T' [2] 0x8B [3] reply type; song-number lists are 8-byte
 *   little-endian values ended by Long.MIN_VALUE. 0x0A search/connect, 0x0D password, 0xF1 status ([12] rating: 1 on,
 *   4 off; the layout in RemoteCommon), 0xF2 queue,
 *   0xF3 sung list, 0x13 cloud download list, 0x11 download status (each status request moves the first download 25%).
 * Controls: 76 mute, 105 unmute, 24 pause/play, 25 next song (playing song -> sung list), 3/2 volume +/-,
 *   107/106 background music +/-, 7 rating on/off, 48-52 scene, 53 scene off; every control code is counted in presses.
 * Song ops (0xA0): 101202 append, 101203 insert next, 101204 remove, 101205 to top (next), 101206 download (flag: first,
 *   as a priority download), 101207 flag: put that download first as a priority download, else remove it (song 0: all).
 * TCP 127.0.0.1:7779 serves the file named by the last path segment of a util/Command request from dir, then closes.
 * TCP 127.0.0.1:7781 takes barrage messages [10011][0][type][n] + payload, answers [10011][0] (0 = success), prints them.
 */
public class KtvMachine {
	public static final int UDP_PORT = 9110, FILE_PORT = 7779, BARRAGE_PORT = 7781, PHONE_PORT = 7013;
	public final List<Long> queue = new ArrayList<Long>(); // [0] = the song playing
	public final List<Long> sung = new ArrayList<Long>();
	public final List<Long> downloads = new ArrayList<Long>();
	public final Set<Long> priority = new HashSet<Long>();
	public final List<Long> downloaded = new ArrayList<Long>();
	public final Map<Integer, Integer> presses = new HashMap<Integer, Integer>();
	public final List<String> barrage = new ArrayList<String>();
	public int volume = 10, bgm = 10, scene = 0, percent = 0, songStatus = -2;
	public boolean mute, paused, rating, online;
	public String password = "8888";
	private final File dir;
	private DatagramSocket udp;
	private ServerSocket fileServer, barrageServer;
	private Thread[] loops;

	public KtvMachine(File dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws Exception {
		new KtvMachine(new File(args.length > 0 ? args[0] : "stubs/machine")).start();
		System.out.println("KTV machine stand-in on 127.0.0.1: UDP " + UDP_PORT + ", TCP " + FILE_PORT + " and " + BARRAGE_PORT);
		Thread.currentThread().join();
	}

	public void start() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		udp = new DatagramSocket(new InetSocketAddress(lo, UDP_PORT));
		fileServer = new ServerSocket(FILE_PORT, 50, lo);
		barrageServer = new ServerSocket(BARRAGE_PORT, 50, lo);
		loops = new Thread[] { run(() -> udpLoop()), run(() -> accept(fileServer, true)), run(() -> accept(barrageServer, false)) };
	}

	public void stop() {
		udp.close();
		try {
			fileServer.close();
			barrageServer.close();
			// a closed socket keeps its port until the thread blocked on it has left, so wait for them
			for (Thread t : loops) t.join();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static Thread run(Runnable r) {
		Thread t = new Thread(r, "ktv-machine");
		t.setDaemon(true);
		t.start();
		return t;
	}

	private void udpLoop() {
		while (!udp.isClosed()) {
			DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
			try {
				udp.receive(p);
				byte[] reply = answer(Arrays.copyOf(p.getData(), p.getLength()));
				if (reply != null) udp.send(new DatagramPacket(reply, reply.length, p.getAddress(), PHONE_PORT));
			} catch (IOException e) {
				if (!udp.isClosed()) e.printStackTrace();
			}
		}
	}

	private synchronized byte[] answer(byte[] r) throws IOException {
		if (r.length < 21 || r[2] != (byte) 0x8A) return null;
		int command = r[3] & 0xFF;
		switch (command) {
		case 0x0A: return online ? reply(0x0A, 'X', 'X', 'X', 'X') : reply(0x0A, 1);
		case 0x0D: return reply(0x0D, password.equals(new String(r, 21, r.length - 21, "UTF-8")) ? 1 : 0);
		case 0xF1: return reply(0xF1, 0, paused ? 2 : 1, mute ? 0 : 1, volume, queue.size(), 10, 0, downloads.size(), rating ? 1 : 4, 0, priority.size());
		case 0xF2: return list(0xF2, queue);
		case 0xF3: return list(0xF3, sung);
		case 0x13: return list(0x13, downloads);
		case 0x11: return downloadStatus();
		case 0xA0: songOp((int) num(r, 4, 4), num(r, 8, 8), (int) num(r, 16, 4), r[20] == 1); return null;
		default: control(command); return null;
		}
	}

	private void control(int code) {
		presses.merge(code, 1, Integer::sum);
		switch (code) {
		case 76: mute = true; break;
		case 105: mute = false; break;
		case 24: paused = !paused; break;
		case 25: if (!queue.isEmpty()) sung.add(queue.remove(0)); break;
		case 3: volume = Math.min(volume + 1, 20); break;
		case 2: volume = Math.max(volume - 1, 0); break;
		case 107: bgm = Math.min(bgm + 1, 20); break;
		case 106: bgm = Math.max(bgm - 1, 0); break;
		case 7: rating = !rating; break;
		case 48: case 49: case 50: case 51: case 52: scene = code; break;
		case 53: scene = 0; break;
		}
		System.out.println("control " + code + ": volume " + volume + ", mute " + mute + ", paused " + paused + ", queue " + queue);
	}

	private void songOp(int code, long no, int index, boolean flag) {
		int at = index >= 0 && index < queue.size() && queue.get(index) == no ? index : queue.indexOf(no);
		switch (code) {
		case 101202: queue.add(no); break;
		case 101203: queue.add(Math.min(1, queue.size()), no); break;
		case 101204: if (at >= 0) queue.remove(at); break;
		case 101205: if (at > 1) queue.add(1, queue.remove(at)); break;
		case 101206:
			downloads.remove(Long.valueOf(no));
			priority.remove(no);
			if (flag) priority.add(no);
			downloads.add(flag ? 0 : downloads.size(), no);
			break;
		case 101207:
			if (flag) {
				if (downloads.contains(no)) songOp(101206, no, index, true);
				break;
			}
			for (Iterator<Long> it = downloads.iterator(); it.hasNext();) {
				Long n = it.next();
				if (no == 0 || n == no) {
					it.remove();
					priority.remove(n);
				}
			}
			break;
		}
		System.out.println("song " + code + " " + no + " at " + index + (flag ? " (first)" : "") + ": queue " + queue + ", downloads " + downloads);
	}

	private byte[] downloadStatus() {
		if (!downloads.isEmpty()) {
			songStatus = 1;
			if ((percent += 25) >= 100) {
				Long n = downloads.remove(0);
				priority.remove(n);
				downloaded.add(n);
				percent = 0;
				songStatus = 2;
			}
		}
		int list = !downloads.isEmpty() ? 1 : downloaded.isEmpty() ? 0 : 2;
		return reply(0x11, list, percent, 50, 0, 100, 0, songStatus);
	}

	private static byte[] reply(int type, int... b) {
		byte[] d = new byte[4 + b.length];
		d[0] = 'K';
		d[1] = 'T';
		d[2] = (byte) 0x8B;
		d[3] = (byte) type;
		for (int i = 0; i < b.length; i++) d[4 + i] = (byte) b[i];
		return d;
	}

	private static byte[] list(int type, List<Long> songs) {
		int n = Math.min(songs.size(), 126);
		byte[] d = Arrays.copyOf(reply(type), 4 + 8 * (n + 1));
		for (int k = 0; k <= n; k++) {
			long v = k < n ? songs.get(k) : Long.MIN_VALUE;
			for (int i = 0; i < 8; i++) d[4 + 8 * k + i] = (byte) (v >> (8 * i));
		}
		return d;
	}

	private static long num(byte[] b, int offset, int length) {
		long v = 0;
		for (int i = length - 1; i >= 0; i--) v = (v << 8) | (b[offset + i] & 0xFF);
		return length == 4 ? (int) v : v;
	}

	private void accept(ServerSocket server, boolean files) {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				run(() -> serve(s, files));
			} catch (IOException e) {
				if (!server.isClosed()) e.printStackTrace();
			}
		}
	}

	private void serve(Socket s, boolean files) {
		try (Socket c = s) {
			c.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			if (files) {
				// [int32 total][int32 10000][8 zero bytes][name][0]
				byte[] head = new byte[4];
				in.readFully(head);
				byte[] rest = new byte[(int) num(head, 0, 4) - 4];
				in.readFully(rest);
				String name = new String(rest, 12, rest.length - 13, "UTF-8");
				name = name.substring(name.lastIndexOf('/') + 1);
				if (name.equals("song68.txt")) name = "pad_song_s100.txt";
				File f = new File(dir, name);
				System.out.println("file " + name + (f.isFile() ? "" : ": none"));
				if (f.isFile()) out.write(Files.readAllBytes(f.toPath()));
			} else {
				byte[] head = new byte[16];
				in.readFully(head);
				int type = (int) num(head, 8, 4), n = (int) num(head, 12, 4);
				byte[] payload = new byte[type == 1 ? 0 : n];
				in.readFully(payload);
				String what = type == 2 ? "text " + new String(payload, "GB2312") : type == 1 ? "expression " + n : "image " + n + " bytes";
				synchronized (this) {
					barrage.add(what);
				}
				System.out.println("barrage " + what);
				// [int32 10011][int32 result], 0 = success
				out.write(new byte[] { 0x1B, 0x27, 0, 0, (byte) (num(head, 0, 4) == 10011 ? 0 : 1), 0, 0, 0 });
			}
		} catch (IOException e) {
			// a probe that sends nothing, or a peer that went away
		}
	}
}
