package com.elvitor.me;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitor.common.Common;
import com.elvitor.data.B_SNFavorites;
import com.elvitor.data.B_SearchHistory;
import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBManager;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.SharePreHelper;
import com.elvitor.model.E_KrisItem;
import com.elvitor.model.E_SearchHistory;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MainActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.service.MachineTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (F_Main04) and the screens it opens, against the stand-in machine. */
public class MeTabTest extends MachineTestBase {

	@Test
	public void profileNicknameAndAvatar() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.main_menu_click(main.findViewById(R.id.ll_menu_mmenu04));
		idle();
		TextView name = (TextView) main.findViewById(R.id.tv_username);
		name.performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.save_userName)).setText("Kris");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure1).performClick();
		assertEquals("Kris", SharePreCommon.model(app).getUserName());
		assertEquals("Kris", name.getText().toString());

		// Registers MediaScan under the media authority so the screen's call to it returns a file
		// URI.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		ImageView avatar = (ImageView) main.findViewById(R.id.iv_userimg);
		File photo = new File(Common.Image_Cache_Dir(), "tackeImage01.jpg");
		for (int button : new int[] { R.id.btn_take_photo, R.id.btn_pick_photo }) {
			avatar.performClick();
			PopupWindow menu = shadowOf(app).getLatestPopupWindow();
			menu.getContentView().findViewById(button).performClick();
			assertFalse(menu.isShowing());
			ShadowActivity screen = shadowOf(main);
			Intent source = screen.getNextStartedActivityForResult().intent;
			boolean take = button == R.id.btn_take_photo;
			// Camera photo 160x120, album photo 100x80, written after the request starts, as the
			// screen finds it on return.
			write(photo, take ? 160 : 100, take ? 120 : 80); // the camera's or the album's photo
			assertEquals(take ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, source.getAction());
			// Only the camera request names an output file. The album pick names none.
			assertEquals(take ? Uri.fromFile(photo) : null, source.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			// The camera returns no data, so the screen must read the output file it named.
			screen.receiveResult(source, Activity.RESULT_OK, take ? null : new Intent().setData(Uri.fromFile(photo)));
			Intent crop = screen.getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			screen.receiveResult(crop, Activity.RESULT_OK, null);
			assertEquals(Common.User_Root_Dir() + File.separator + "member.jpg", SharePreCommon.model(app).getUserImage());
			// Cropped round to the shorter side: 160x120 shows as 120x120 and 100x80 as 80x80.
			Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap(); // round, on the shorter side
			assertEquals(take ? 120 : 80, shown.getWidth());
			assertEquals(take ? 120 : 80, shown.getHeight());
		}
		// the album gives a photo that cannot be opened (its file is gone): the screen goes on and the avatar stays
		avatar.performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(photo.getParent(), "gone.jpg"))));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Still 80 wide from the album pass, so the broken pick left the avatar as it was.
		assertEquals(80, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void favouritesNewestFirstOrderInsertRemove() throws Exception {
		await(241);
		sql("delete from E_SNFavorites");
		sql("insert into E_SNFavorites(SongNo,SongName,AddTime) values(10001,'青花瓷','2020-01-01 10:00:00')");
		sql("insert into E_SNFavorites(SongNo,SongName,AddTime) values(10003,'月亮代表我的心','2020-01-02 10:00:00')");
		// Six favourites dated a year earlier, so newest-first puts them after the two above.
		for (int no = 10004; no <= 10009; no++) // older ones, removed one by one below
			sql("insert into E_SNFavorites(SongNo,SongName,AddTime) values(" + no + ",'" + no + "','2019-01-01 10:00:00')");
		final ListView list = list(Robolectric.buildActivity(MeFavoriteActivity.class).setup().get());
		idle();
		// Row 0 is not read as a song here. Newest first puts the 2020-01-02 entry at row 1.
		assertEquals("月亮代表我的心", song(list, 1).SongName);
		assertEquals("青花瓷", song(list, 2).SongName);
		machine.queue.add(10005L);
		// 10005 is already queued. The right button adds 青花瓷 at the end, and menu01 puts 月亮代表我的心
		// after 10005, giving 10005, 10003, 10001.
		click(list, 2, R.id.it_right_button);
		click(list, 1, R.id.it_menu01);
		queueIs(10005L, 10003L, 10001L);
		// Row 1 goes first, then row 2 each time, so 青花瓷 stays at row 1 while the count drops by
		// one per click down to 2.
		for (int shown = 8; shown > 1; shown--) { // each removal is gone from the list at once, the others stay
			click(list, shown == 8 ? 1 : 2, R.id.it_menu02);
			assertEquals(shown, list.getAdapter().getCount());
			assertEquals("青花瓷", song(list, 1).SongName);
		}
	}

	@Test
	public void cloudSongsSearchHistoryAndDownload() throws Exception {
		await(241);
		copy("song_s100_diff_app.txt", SongFileArgs.CommonSongCloudList);
		Activity langs = Robolectric.buildActivity(MeSongCloudLangActivity.class).setup().get();
		final ListView langList = list(langs);
		until(() -> langList.getAdapter().getCount() > 0);
		assertEquals("国语", ((E_KrisItem) langList.getAdapter().getItem(0)).Name);
		langList.performItemClick(null, 0, 0);
		Intent open = shadowOf(langs).getNextStartedActivity();
		Activity cloud = Robolectric.buildActivity(MeSongInCloudActivity.class, open).setup().get();
		final ListView songs = list(cloud);
		final EditText word = (EditText) cloud.findViewById(R.id.et_search_word);
		word.setText("稻");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		namesAre(songs, "稻香");

		// The search history is written asynchronously, so the test waits for the row.
		until(() -> "稻".equals(new B_SearchHistory(app).select(1, 8).get(0).Keyword));
		word.setText("");
		word.performClick();
		View history = cloud.findViewById(R.id.ll_search_contains);
		assertEquals(View.VISIBLE, history.getVisibility());
		ListView words = (ListView) history.findViewById(R.id.lv_list);
		assertEquals("稻", ((E_SearchHistory) words.getAdapter().getItem(0)).Keyword);
		words.performItemClick(null, 0, 0);
		assertEquals("稻", word.getText().toString());
		assertEquals(View.GONE, history.getVisibility());
		namesAre(songs, "稻香");
		word.performClick();
		// Tapping the last history row empties the list.
		words.performItemClick(null, words.getAdapter().getCount() - 1, 0);
		assertEquals(0, words.getAdapter().getCount());

		click(songs, 0, R.id.it_right_button);
		word.setText("小");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		namesAre(songs, "小幸运");
		// 稻香 was added to the downloads first. menu01 puts 小幸运 ahead of it as a priority, giving
		// 20002, 20001.
		click(songs, 0, R.id.it_menu01);
		until(() -> machine.downloads.equals(Arrays.asList(20002L, 20001L)) && machine.priority.contains(20002L));
		word.setText("Star"); // a title word, with capitals
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		namesAre(songs, "Super Star");
		word.setText(""); // the language's songs again, once
		until(() -> songs.getAdapter().getCount() > 1);
		Field task = MeSongInCloudActivity.class.getDeclaredField("sendTask");
		task.setAccessible(true);
		// cancel() returns false when the task is no longer pending, so clearing the word sent the
		// request only once.
		assertFalse(((TimerTask) task.get(cloud)).cancel());
	}

	@Test
	public void searchHistoryKeepsAnAfternoonTime() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// The offset is picked so the local hour is 14. For example, at 03 UTC it is GMT+11. The
		// saved time then has an hour past 12, and reading it back must land within a minute of
		// now.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d:00", 14 - now / 3600000 % 24))); // 14:xx there
		try {
			B_SearchHistory history = new B_SearchHistory(app);
			history.addSearchHistory(1, "稻");
			assertTrue(Math.abs(history.select(1, 8).get(0).UpdateTime.getTime() - now) < 60000);
		} finally {
			// Restores the zone so other tests keep the JVM default.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void downloadListPriorityDeleteAndComplete() throws Exception {
		await(241);
		copy("song_s100_diff_app.txt", SongFileArgs.CommonSongCloudList);
		synchronized (machine) {
			machine.downloads.addAll(Arrays.asList(20001L, 20002L, 20003L));
			// At 25 points per status request, -1000 needs 40 requests to climb back to 0.
			machine.percent = -1000; // holds the first download (each status request moves it 25%)
		}
		ActivityController<MeDownListActivity> screen = Robolectric.buildActivity(MeDownListActivity.class).setup();
		final Activity downs = screen.get();
		final ListView list = list(downs);
		final TextView status = (TextView) downs.findViewById(R.id.tv_page_none_data);
		until(() -> list.getAdapter().getCount() == 3 && "稻香".equals(song(list, 0).SongName)
				&& "小幸运".equals(song(list, 1).SongName) && shows(status, R.string.tv_download_downloading));
		// Deletes 20003, in row 2, then makes row 1, 小幸运, the priority download.
		list.getAdapter().getView(2, null, list).findViewById(R.id.ll_right_del).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_right_first).performClick();
		// ↑ puts 小幸运 first as a priority download
		until(() -> machine.downloads.equals(Arrays.asList(20002L, 20001L)) && machine.priority.contains(20002L)
				&& list.getAdapter().getCount() == 2 && "小幸运".equals(song(list, 0).SongName));
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_right_del).performClick();
		until(() -> machine.downloads.equals(Arrays.asList(20002L)));
		synchronized (machine) {
			// One more 25-point step takes it to 100.
			machine.percent = 75; // the last download ends
		}
		until(() -> list.getAdapter().getCount() == 0 && shows(status, R.string.tv_download_done)
				&& downs.findViewById(R.id.ll_none_data).getVisibility() == View.VISIBLE);

		downs.findViewById(R.id.ll_song_download_list).performClick();
		Intent open = shadowOf(downs).getNextStartedActivity();
		final ListView done = list(Robolectric.buildActivity(MeDownCompleteActivity.class, open).setup().get());
		namesAre(done, "小幸运");
		click(done, 0, R.id.it_menu02);
		until(() -> new B_SNFavorites(app).isFavorite(20002) == 1);
		final ListView favourites = list(Robolectric.buildActivity(MeFavoriteActivity.class).setup().get());
		until(() -> favourites.getAdapter().getCount() > 1 && "小幸运".equals(song(favourites, 1).SongName));
		// Stops the screen's timer so it does not keep asking the machine after the test.
		screen.destroy(); // its timer asks the machine every second
	}

	@Test
	public void movieSongsListTheFilmCategory() throws Exception {
		await(241);
		copy("pad_song_s100.txt", SongFileArgs.CommonSongList01);
		ListView list = list(Robolectric.buildActivity(MeMovieActivity.class).setup().get());
		// A header row, then 甜蜜蜜 as the only song in the film category.
		namesAre(list, null, "甜蜜蜜");
		click(list, 1, R.id.it_right_button);
		click(list, 1, R.id.it_menu01);
		// Both buttons on the same row add it, so 10002 is queued twice.
		queueIs(10002L, 10002L);
		machine.stop();
		idle(); // its last replies, which would link it again
		// With the link marked off, the next screen must show the not-linked text instead of a
		// list.
		SharePreCommon.model(app).MachineIsLinkSet(false);
		Activity unlinked = Robolectric.buildActivity(MeMovieActivity.class).setup().get();
		assertEquals(app.getString(R.string.dialog_none_data_nulink), text(unlinked, R.id.tv_page_none_data));
	}

	@Test
	public void settingsRefreshSaveIpNetworkVersionScene() throws Exception {
		SharePreHelper.model(app).putString("P_VersionName", "1.0");
		MeSettingActivity set = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
		assertEquals("(1.0)", text(set, R.id.tv_version));
		boolean saved = SharePreCommon.model(app).getQRScanIPAddressSave();
		// Toggles from whatever state was saved before, so the test holds either way.
		set.findViewById(R.id.ll_set_saveip_status).performClick();
		assertEquals(!saved, SharePreCommon.model(app).getQRScanIPAddressSave());
		assertEquals(app.getString(saved ? R.string.item_set_saveip_status_n : R.string.item_set_saveip_status_y),
				text(set, R.id.tv_set_saveip_status));
		set.findViewById(R.id.ll_set_network_status).performClick();
		assertEquals(app.getString(R.string.tv_network_linked), text(set, R.id.tv_network_status));
		set.findViewById(R.id.ll_set_scene).performClick();
		assertEquals(MeSceneActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		set.findViewById(R.id.ll_set_refresh_songlist).performClick();
		assertEquals(View.VISIBLE, set.findViewById(R.id.ll_loading_contains1).getVisibility());
		final TextView progress = (TextView) set.findViewById(R.id.tv_page_load1);
		assertTrue(shows(progress, R.string.dialog_set_item_song_refreshing));
		until(() -> shows(progress, R.string.dialog_set_item_refresh_songlist_success));
		assertEquals(View.GONE, set.findViewById(R.id.pb_loading1).getVisibility());
	}

	@Test
	public void languageSwitchRestartsTheAppInEnglish() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("点歌", text(main, R.id.tv_main_title));
		Activity lang = Robolectric.buildActivity(MeSettingLanguageActivity.class).setup().get();
		lang.findViewById(R.id.ll_set_language_en).performClick();
		lang.findViewById(R.id.ll_item_save).performClick();
		assertTrue(lang.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lang).getResultCode());
		await(-1010);
		idle();
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(main).getNextStartedActivity();
		MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals("Songs", text(again, R.id.tv_main_title));
		final ListView langs = list(Robolectric.buildActivity(MeSongCloudLangActivity.class).setup().get());
		until(() -> langs.getAdapter().getCount() > 0);
		assertEquals("Mandarin", ((E_KrisItem) langs.getAdapter().getItem(0)).Name);
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void anEnglishPhoneGetsTheEnglishLists() throws Exception {
		final ListView langs = list(Robolectric.buildActivity(MeSongCloudLangActivity.class).setup().get());
		until(() -> langs.getAdapter().getCount() > 0);
		assertEquals("Mandarin", ((E_KrisItem) langs.getAdapter().getItem(0)).Name);
	}

	/** the media provider's scan that Intent asks for a camera's file output: it keeps the file URI */
	public static class MediaScan extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers the media scan with EXTRA_STREAM holding a file URI for the path in arg.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lv_list);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static E_Song song(ListView list, int position) {
		return (E_Song) list.getAdapter().getItem(position);
	}

	private static void click(ListView list, int position, int button) {
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
	}

	/** the list shows these song names (null = a header row) */
	private void namesAre(final ListView list, final String... names) throws Exception {
		until(() -> {
			if (list.getAdapter().getCount() != names.length) return false;
			for (int i = 0; i < names.length; i++) {
				E_Song s = song(list, i);
				// A null name expects a header row, which is null. Otherwise the row must be a
				// song with that exact name.
				if (names[i] == null ? s != null : s == null || !names[i].equals(s.SongName)) return false;
			}
			return true;
		});
	}

	private boolean shows(TextView view, int string) {
		return app.getString(string).equals(view.getText().toString());
	}

	private void queueIs(final Long... songs) throws Exception {
		until(() -> machine.queue.equals(Arrays.asList(songs)));
	}

	private void sql(final String statement) {
		DBManager.Instance(app).executeWriteableDBase(db -> {
			db.execSQL(statement);
			return null;
		});
	}

	private static void write(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid colour so the JPEG decodes to a real bitmap of the given size.
		b.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
