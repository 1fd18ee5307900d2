package com.elvitor.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elvitor.data.D_SongInfo;
import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.live.AutoSearchMachineActivity;
import com.elvitor.me.MeSceneActivity;
import com.elvitor.model.E_CloudSongDownloadStatus;
import com.elvitor.model.E_ConnReply;
import com.elvitor.model.E_MachineStatus;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MainActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.song.Song_ListOrderActivity;
import com.elvitor.song.Song_ListSingedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The service's jobs against the stand-in machine: search and link, heartbeat, commands, queue, downloads, song lists. */
public class MachineLinkTest extends MachineTestBase {

	@Test
	public void searchListsTheMachineAndChoosingItLinksIt() throws Exception {
		// The address saved by the base is cleared, so the screen has to find the machine by
		// search rather than link straight away.
		SharePreCommon.model(app).setQRScanIPAddress("");
		final AutoSearchMachineActivity screen = Robolectric.buildActivity(AutoSearchMachineActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.lv_list);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("127.0.0.1", ((E_ConnReply) list.getAdapter().getItem(0)).IP);
		list.getAdapter().getView(0, null, list).findViewById(R.id.it_right_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_titem02).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals("127.0.0.1", SharePreCommon.model(app).getQRScanIPAddress());
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// After linking, the test waits until code 25 reaches the machine; the machine counts
		// every control code in presses.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return machine.presses.containsKey(25);
			}
		});
	}

	@Test
	public void heartbeatKeepsTheLinkAndSilenceDropsIt() throws Exception {
		// Two songs are queued before the first heartbeat, so the status event 241 must report
		// OrderSong 2.
		machine.queue.addAll(Arrays.asList(10001L, 10002L));
		Object[] status = await(241);
		assertTrue((Boolean) status[1]);
		assertEquals(2, ((E_MachineStatus) status[2]).OrderSong);
		assertTrue(SharePreCommon.model(app).MachineIsLink());
		assertEquals(2, SharePreCommon.model(app).MachineOrderSongCount());
		machine.stop();
		// Old events are cleared, so only a 241 with status false that arrives after the machine
		// stopped ends the wait.
		events.clear();
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (Object[] e : events) {
					if ((Integer) e[0] == 241 && !(Boolean) e[1]) return true;
				}
				return false;
			}
		});
		assertFalse(SharePreCommon.model(app).MachineIsConnecting());
		machine.start();
	}

	@Test
	public void commandsChangeTheMachine() throws Exception {
		service.sendCommon(76);
		// 76 mutes and 3 raises the volume by one, from the machine's default of 10 to 11; the
		// scene click is expected to set scene 52.
		service.sendCommon(3);
		MeSceneActivity scene = Robolectric.buildActivity(MeSceneActivity.class).setup().get();
		scene.findViewById(R.id.rl_scene_02).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return machine.mute && machine.volume == 11 && machine.scene == 52;
			}
		});

		// the main tab's rating button follows the machine's rating across heartbeats
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_menu_mmenu01).performClick();
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		final View rating = main.findViewById(R.id.ll_rating_item);
		main.findViewById(R.id.mf_item04_item07).performClick();
		// The wait runs until two more heartbeats after rating turns on, so the button state comes
		// from a status that reports rating, not from the click alone.
		final long beats = heartbeats();
		until(() -> machine.rating && heartbeats() >= beats + 2);
		assertTrue(rating.isSelected());
		// Machine fields are changed under its lock because its threads read them.
		synchronized (machine) {
			machine.rating = false;
		}
		until(() -> !rating.isSelected());
	}

	private long heartbeats() {
		return events.stream().filter(e -> (Integer) e[0] == 241).count();
	}

	@Test
	public void queueEditsReachTheMachineAndTheListsComeBack() throws Exception {
		// Append 10001, append 10002, then insert 10003 next: the queue becomes 10001, 10003,
		// 10002.
		song(101202, 10001);
		song(101202, 10002);
		song(101203, 10003);
		queueIs(10001L, 10003L, 10002L);
		// Moving 10002 from index 2 to the top (right after the playing song) gives 10001, 10002,
		// 10003; removing 10003 at index 2 then leaves 10001, 10002.
		broadcast(new Intent().putExtra("SongNo", 10002).putExtra("SongIndex", 2), 101205);
		queueIs(10001L, 10002L, 10003L);
		broadcast(new Intent().putExtra("SongNo", 10003).putExtra("SongIndex", 2), 101204);
		queueIs(10001L, 10002L);
		// Next song moves 10001 to the sung list, leaving only 10002 queued. The copied song list
		// lets both lists show song names.
		service.sendCommon(25);
		copy("pad_song_s100.txt", SongFileArgs.CommonSongList01);

		final ListView order = list(Song_ListOrderActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return order.getAdapter().getCount() == 1
						&& "甜蜜蜜".equals(((E_Song) order.getAdapter().getItem(0)).SongName);
			}
		});
		final ListView sung = list(Song_ListSingedActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return sung.getAdapter().getCount() == 1
						&& "青花瓷".equals(((E_Song) sung.getAdapter().getItem(0)).SongName);
			}
		});
	}

	@Test
	public void cloudDownloadsAreAddedRemovedAndReported() throws Exception {
		// 20001 is appended, then 20002 with isFirstDownload goes in front, giving 20002, 20001.
		broadcast(new Intent().putExtra("SongNo", 20001), 101206);
		broadcast(new Intent().putExtra("SongNo", 20002).putExtra("isFirstDownload", true), 101206);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return machine.downloads.equals(Arrays.asList(20002L, 20001L));
			}
		});
		// Without the flag, 101207 removes 20001, so the list event 19 carries only 20002.
		broadcast(new Intent().putExtra("SongNo", 20001), 101207);
		service.refreshCloudSongDownLoadList();
		assertEquals(Arrays.asList(20002L), await(19)[2]);
		// Each status request moves the first download on by 25%, so the first request reports 25.
		service.refreshCloudSongDownLoadStatus();
		assertEquals(25, ((E_CloudSongDownloadStatus) await(17)[2]).Percent);
	}

	@Test
	public void songListsAreFetchedAndLoadedIntoTheDatabase() throws Exception {
		// The fetch is expected to send event 300005, then event 300003; afterwards the saved file
		// must match the machine's bytes, and song 10003 must be in the database.
		broadcast(new Intent(), 300001);
		await(300005);
		await(300003);
		assertArrayEquals(Files.readAllBytes(new File("stubs/machine/pad_song_s100.txt").toPath()),
				Files.readAllBytes(new File(SongFileArgs.getSavePath(SongFileArgs.CommonSongList01)).toPath()));
		until(new Callable<Boolean>() {
			public Boolean call() {
				List<E_Song> found = new D_SongInfo(app).selectBySongNoList(Arrays.asList(10003L));
				return found.size() == 1 && "月亮代表我的心".equals(found.get(0).SongName);
			}
		});
	}

	private void song(int what, int songNo) {
		broadcast(new Intent().putExtra("SongNo", songNo), what);
	}

	private void queueIs(final Long... songs) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return machine.queue.equals(Arrays.asList(songs));
			}
		});
	}

	private ListView list(Class<? extends Activity> screen) {
		return (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.lv_list);
	}

	/**
	 * Static imports in MachineTestBase do not carry over to this class, so Activity shadows are
	 * reached through this helper.
	 */
	private static org.robolectric.shadows.ShadowActivity shadowOf(Activity a) {
		return org.robolectric.Shadows.shadowOf(a);
	}
}
