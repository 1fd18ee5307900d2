package com.elvitor.interaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvitor.dbase.SharePreCommon;
import com.elvitor.model.E_MachineStatus;
import com.elvitor.socket_tcp.SocketUDPBase;
import com.elvitor.socket_tcp.SocketUDPReceive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MachineCommon turns the machine's UDP replies on 7013 into what the service reads. */
@RunWith(RobolectricTestRunner.class)
public class MachineCommonTest {
	private MachineCommon machine;
	private final List<Message> got = new ArrayList<Message>();
	/**
	 * Each message is copied because the looper recycles a Message as soon as handleMessage
	 * returns.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			got.add(copy);
		}
	};

	@Before
	public void setUp() {
		machine = new MachineCommon(RuntimeEnvironment.getApplication());
		machine.setHandler(handler);
		machine.start();
	}

	@After
	public void tearDown() {
		machine.stop();
		machine.dispose();
	}

	@Test
	public void statusAndOrderListRepliesReachTheService() throws Exception {
		// status: paused, vocal off, volume 9, 3 songs ordered, 4 cloud downloads of which 1 first
		send(new byte[] { 0, 0, (byte) 0x8B, (byte) 0xF1, 0, 2, 0, 9, 3, 5, 0, 4, 0, 0, 1 });
		E_MachineStatus status = (E_MachineStatus) await(241).obj;
		assertTrue(status.PauseState);
		assertEquals(9, status.Volumn);
		assertEquals(3, status.OrderSong);
		assertEquals(4, status.CloudDownloadSongCount);
		assertEquals(1, status.CloudDownloadFirstSongCount);

		// order list: two song numbers, 8-byte little-endian, ended by Long.MIN_VALUE
		byte[] order = new byte[4 + 8 * 3];
		// 0x8B marks a machine packet. The byte after it picks the kind: F1 is a status and F2 an
		// order list.
		order[2] = (byte) 0x8B;
		order[3] = (byte) 0xF2;
		putLong(order, 4, 10003L);
		putLong(order, 12, 20001L);
		// Long.MIN_VALUE ends the list, so only the two numbers before it are reported.
		putLong(order, 20, Long.MIN_VALUE);
		got.clear();
		send(order);
		assertEquals(Arrays.asList(10003L, 20001L), await(243).obj);
		// An order list also updates the status, setting OrderSong to its length of 2.
		assertEquals(2, ((E_MachineStatus) await(241).obj).OrderSong);
	}

	@Test
	public void packetsWithoutTheMachineMarkAreIgnored() throws Exception {
		send(new byte[] { 0, 0, 0x01, (byte) 0xF1, 0, 2, 0, 9, 3, 5, 0, 0, 0, 0, 0 });
		// Waiting for the receive message shows the packet got in before the test checks that no
		// status came of it.
		await(MachineCommon.Handler_Machine_receive);
		for (Message m : got) {
			assertTrue(m.what != 241);
		}
	}

	@Test
	public void barrageReadsAnAnswerThatComesAMomentLater() throws Exception {
		SharePreCommon.model(RuntimeEnvironment.getApplication()).setQRScanIPAddress("127.0.0.1");
		ServerSocket peer = new ServerSocket(7781, 50, InetAddress.getByName("127.0.0.1"));
		BarrageCommon barrage = new BarrageCommon(RuntimeEnvironment.getApplication());
		barrage.setHandler(handler);
		barrage.sendText(1, "me", "hi", 7);
		Socket link = peer.accept();
		new DataInputStream(link.getInputStream()).readFully(new byte[16 + 2]);
		// The answer is held back 100 ms after the request has been read, so the reader must wait
		// for it rather than read only once.
		Thread.sleep(100);
		link.getOutputStream().write(new byte[] { 0x1B, 0x27, 0, 0, 0, 0, 0, 0 }); // 10011, 0 = shown
		Message state = await(BarrageCommon.Handler_Machine_Barrage_MessageState);
		peer.close();
		assertEquals(7, state.arg1);
		assertEquals(1, state.arg2);
	}

	@Test
	public void aPlainSocketSendsToTheAddressItIsGiven() throws Exception {
		SocketUDPBase socket = new SocketUDPBase(7013);
		assertTrue(socket.setInetAddress("127.0.0.1"));
		socket.send(new byte[] { 0, 0, (byte) 0x8B, (byte) 0xF1, 0, 2, 0, 9, 3, 5, 0, 0, 0, 0, 0 });
		socket.dispose();
		await(241);
	}

	@Test
	public void aReceiverWhosePortIsTakenStopsListening() throws Exception {
		DatagramSocket taken = new DatagramSocket(0);
		// The port is already bound, so the receiver cannot listen. An unchanged log count between
		// the two reads means it stopped instead of retrying in a loop.
		SocketUDPReceive receiver = new SocketUDPReceive(taken.getLocalPort(), true);
		receiver.start();
		Thread.sleep(300);
		int logged = ShadowLog.getLogsForTag("SocketReceive=>listenRun").size();
		Thread.sleep(200);
		receiver.stop();
		taken.close();
		assertEquals(logged, ShadowLog.getLogsForTag("SocketReceive=>listenRun").size());
	}

	private static void putLong(byte[] b, int at, long v) {
		for (int i = 0; i < 8; i++) {
			b[at + i] = (byte) (v >>> (8 * i));
		}
	}

	private void send(byte[] data) throws Exception {
		DatagramSocket s = new DatagramSocket();
		s.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 7013));
		s.close();
	}

	private Message await(int what) throws InterruptedException {
		// Up to 100 times 50 ms, 5 s, idling the main looper each round because the handler runs
		// on it.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : got) {
				if (m.what == what) return m;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message " + what);
	}
}
