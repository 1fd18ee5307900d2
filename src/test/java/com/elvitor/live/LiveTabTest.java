package com.elvitor.live;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.elvitor.common.Common;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.model.E_Barrage;
import com.elvitor.network.common.EntityBase;
import com.elvitor.network.common.EntityList;
import com.elvitor.phone.android.iktv.KWebView;
import com.elvitor.phone.android.iktv.MainActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.service.MachineTestBase;
import com.elvitor.socket_tcp.SocketTCPSend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import live.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Live tab (F_Main03 in MainActivity) against the stand-in live server and machine: live URL, local video, barrage. */
public class LiveTabTest extends MachineTestBase {
	private final LiveServer server = new LiveServer();

	@Before
	public void startLiveServer() throws Exception {
		// Only SN 123456 has a live URL. Any other SN gets none.
		server.live.put("123456", LiveServer.url("123456"));
		server.start();
	}

	@After
	public void stopLiveServer() {
		server.stop();
	}

	@Test
	public void liveUrlOpensInTheWebPageWithItsMenu() throws Exception {
		final String url = LiveServer.url("123456");
		SharePreCommon.model(app).setQRScanSN("123456");
		final MainActivity main = liveTab();
		final Intent[] page = new Intent[1];
		// until the answer is in, a tap opens the local video
		until(() -> {
			// Each tap starts an activity, so the tap is repeated until the live answer has
			// arrived and the web page opens.
			page[0] = tap(main, R.id.ll_live_video);
			return page[0].getComponent().getClassName().equals(KWebView.class.getName());
		});
		assertEquals(url, page[0].getStringExtra("Url"));
		// not resumed: Robolectric's WebView would report onResume's "javascript:onResume()" as its page
		KWebView web = Robolectric.buildActivity(KWebView.class, page[0]).create().start().visible().get();
		WebView view = (WebView) web.findViewById(R.id.wv_view);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());

		menu(web, R.id.ll_web_menu_refresh);
		assertEquals(1, shadowOf(view).getReloadInvocations());
		menu(web, R.id.ll_web_menu_copy);
		assertEquals(url, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("复制成功.", ShadowToast.getTextOfLatestToast());
		menu(web, R.id.ll_web_menu_browse);
		Intent browse = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(url, browse.getDataString());
	}

	@Test
	public void unknownSnGetsNoLiveAndTheTabPlaysTheLocalVideo() throws Exception {
		SharePreCommon.model(app).setQRScanSN("999");
		final MainActivity main = liveTab();
		until(() -> main.findViewById(R.id.tv_live_video_none).getVisibility() == View.VISIBLE);
		// asked is filled on the server's thread, so it is read under the server's lock.
		synchronized (server) {
			assertEquals(Arrays.asList("999"), server.asked);
		}
		assertEquals(View.GONE, main.findViewById(R.id.tv_live_video_btn).getVisibility());

		Intent open = tap(main, R.id.ll_live_video);
		assertEquals(PlayActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class, open).setup();
		PlayActivity play = player.get();
		ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.play_view));
		assertEquals(Common.KrisVideo, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// full screen in landscape, then the 16:9 frame under the title in portrait
		View frame = play.findViewById(R.id.fl_play_view);
		play.findViewById(R.id.iv_play_max).performClick();
		// turn checks the orientation the button asked for before applying it.
		turn(player, "+land", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		DisplayMetrics screen = play.getResources().getDisplayMetrics();
		assertEquals(screen.widthPixels + "x" + screen.heightPixels, size(frame));
		assertEquals(View.GONE, play.findViewById(R.id.ll_title001).getVisibility());
		play.findViewById(R.id.iv_play_min).performClick();
		turn(player, "+port", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Portrait frame height is width divided by 16/9. For example, 1080 wide gives 607.
		assertEquals(screen.widthPixels + "x" + (int) (screen.widthPixels / 1.777777777777777777777), size(frame));
		assertEquals(View.VISIBLE, play.findViewById(R.id.ll_title001).getVisibility());

		// a video picked from the phone plays
		play.select_Click(null);
		ShadowActivity.IntentForResult pick = shadowOf(play).getNextStartedActivityForResult();
		Uri picked = Uri.parse("content://com.android.providers.media.documents/document/video%3A7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList("_id", "_data"));
		row.setResults(new Object[][] { { "7", "/sdcard/DCIM/party.mp4" } });
		// The resolver answers this URI with the row set here. The second pick swaps the columns,
		// so the path must be read from _data by name.
		shadowOf(app.getContentResolver()).setCursor(picked, row);
		shadowOf(play).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("/sdcard/DCIM/party.mp4", video.getVideoURIString());
		play.select_Click(null); // a provider that puts its columns in another order
		picked = Uri.parse("content://com.android.providers.downloads.documents/document/8");
		row = new RoboCursor();
		row.setColumnNames(Arrays.asList("_data", "_id"));
		row.setResults(new Object[][] { { "/sdcard/DCIM/duet.mp4", "8" } });
		shadowOf(app.getContentResolver()).setCursor(picked, row);
		shadowOf(play).receiveResult(shadowOf(play).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("/sdcard/DCIM/duet.mp4", video.getVideoURIString());
	}

	@Test
	public void barrageSendsTextExpressionAndPhotosToTheMachineAndKeepsThem() throws Exception {
		final MainActivity main = liveTab();
		final View start = main.findViewById(R.id.ll_barrage_start);
		until(() -> start.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.tv_barrage_check).getVisibility());
		Intent open = tap(main, R.id.ll_barrage_start);
		BarrageActivity screen = Robolectric.buildActivity(BarrageActivity.class, open).setup().get();

		((EditText) screen.findViewById(R.id.et_message)).setText("你好");
		screen.findViewById(R.id.btn_send).performClick();
		received(1);

		screen.findViewById(R.id.ll_menu_item_ex02).performClick();
		final GridView grid = (GridView) screen.findViewById(R.id.gv_expression);
		// The expressions load asynchronously. Row 1 is the one tapped, and the machine records it
		// as expression 4.
		until(() -> grid.getAdapter().getCount() == 2 && "3".equals(((E_Barrage) grid.getAdapter().getItem(0)).ExValue));
		grid.performItemClick(null, 1, 0);
		received(2);

		screen.findViewById(R.id.ll_menu_item_ex04).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// 400x300 and 400x400 photos, which at 320 px wide become 320x240 and 320x320.
		File photo = photo(new File(app.getCacheDir(), "picked.png"), 300);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		received(3);
		screen.findViewById(R.id.ll_menu_item_ex04).performClick();
		pick = shadowOf(screen).getNextStartedActivityForResult();
		photo = photo(new File(app.getCacheDir(), "square.png"), 400);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		received(4);

		// the history, as the screen shows it when opened again
		final ListView history = (ListView) Robolectric.buildActivity(BarrageActivity.class, open).setup().get()
				.findViewById(R.id.lv_list);
		until(() -> history.getAdapter().getCount() == 4);
		Set<String> shown = new HashSet<String>();
		List<String> sent = new ArrayList<String>(Arrays.asList("text 你好", "expression 4"));
		for (int i = 0; i < 4; i++) {
			E_Barrage item = (E_Barrage) history.getAdapter().getItem(i);
			// A photo is expected at the machine with the byte length of the file kept for it, so
			// what is sent and what is kept must match.
			if (item.MessageType == 3) sent.add("image " + new File(item.ImagePath).length() + " bytes");
			Bitmap image = item.MessageType == 3 ? BitmapFactory.decodeFile(item.ImagePath) : null;
			shown.add(item.MessageType + " " + (item.MessageType == 2 ? item.Message
					: item.MessageType == 1 ? item.ExValue : image.getWidth() + "x" + image.getHeight()));
		}
		// each photo is kept on its own row and sent as a thumbnail 320 px wide
		assertEquals(new HashSet<String>(Arrays.asList("2 你好", "1 4", "3 320x240", "3 320x320")), shown);
		assertEquals(new HashSet<String>(sent), new HashSet<String>(machine.barrage)); // the photos are sent in parallel
	}

	@Test
	public void barrageLinkReconnectsAfterAResetAndFailsQuietlyWithNoMachine() throws Exception {
		ServerSocket peer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		peer.setSoTimeout(5000);
		SocketTCPSend link = new SocketTCPSend("127.0.0.1", peer.getLocalPort());
		Socket first = peer.accept();
		// SO_LINGER with 0 makes close send a reset instead of a normal close.
		first.setSoLinger(true, 0);
		first.close(); // the machine resets the link
		Thread.sleep(200);
		// Byte 1 is lost with the reset link. The first byte on the new connection must be 2.
		link.send(new byte[] { 1 });
		link.send(new byte[] { 2 });
		assertEquals(2, peer.accept().getInputStream().read());
		peer.close();
		// peer is closed, so this send has nowhere to connect and must return without throwing.
		new SocketTCPSend("127.0.0.1", peer.getLocalPort()).send(new byte[] { 3 });
	}

	@Test
	public void serverEntitiesReadTheirJson() {
		assertEquals(2, new EntityList("{\"total\":2,\"list\":[{},{}]}").size);
		// An empty string gives a null array, not an exception.
		assertNull(new EntityBase("").getArray("list"));
	}

	private MainActivity liveTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_menu_mmenu03).performClick();
		// Lets the work the tab posts run before the test reads its views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	private void menu(KWebView web, int item) {
		web.findViewById(R.id.ll_title_right_contains).performClick();
		// The title's right button opens a popup, and the item is looked up in its content view.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
	}

	private void received(final int messages) throws Exception {
		until(() -> machine.barrage.size() == messages);
	}

	/** turns the phone to the orientation the screen asked for */
	private static void turn(ActivityController<PlayActivity> player, String qualifier, int asked) {
		assertEquals(asked, player.get().getRequestedOrientation());
		RuntimeEnvironment.setQualifiers(qualifier);
		player.configurationChange();
	}

	private static String size(View view) {
		return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
	}

	private static File photo(File file, int height) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(400, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
