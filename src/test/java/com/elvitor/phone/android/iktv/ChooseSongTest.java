package com.elvitor.phone.android.iktv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitor.common.ListViewCommon;
import com.elvitor.data.B_SNFavorites;
import com.elvitor.data.D_SongInfo;
import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.model.E_KrisItem;
import com.elvitor.model.E_Song;
import com.elvitor.service.MachineTestBase;
import com.elvitor.song.SListByLangActivity;
import com.elvitor.song.SearchActivity;
import com.elvitor.song.SingerCategoryListActivity;
import com.elvitor.song.SongCategoryActivity;
import com.elvitor.song.SongDanceActivity;
import com.elvitor.song.SongLanguageActivity;
import com.elvitor.song.SongListNewActivity;
import com.elvitor.song.SongTopActivity;
import com.elvitor.song.Song_ListOrderActivity;
import com.elvitor.song.Song_ListSingedActivity;
import com.zxing.qrcode.ScanQRcodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The choose-song lists on the song files the app fetches from the stand-in machine, and their row buttons. */
public class ChooseSongTest extends MachineTestBase {

	@Test
	public void keywordSearchPagesOnScrollAndSaysWhenNothingMatches() throws Exception {
		await(300003);
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class);
		// Set before setup so the first load already uses it: 7 rows a page, so the 11 songs take
		// pages of 7 and 4.
		screen.get().PageCount = 7; // a page shorter than the song file, so that the file spans two pages
		SearchActivity search = screen.setup().get();
		shows(search, "青花瓷", "甜蜜蜜", "月亮代表我的心", "朋友", "Yesterday", "后来", "最炫民族风");
		((ListView) search.findViewById(R.id.lv_list)).setSelection(6);
		shows(search, "青花瓷", "甜蜜蜜", "月亮代表我的心", "朋友", "Yesterday", "后来", "最炫民族风", "天下有情人", "海阔天空", "Let It Go", "강남스타일");
		find(search, "邓");
		shows(search, "甜蜜蜜", "月亮代表我的心");
		find(search, "Beyond"); // a singer, then a name, with capitals
		shows(search, "海阔天空");
		find(search, "Let It Go");
		shows(search, "Let It Go");
		// A word that matches nothing shows the no-result text and no rows.
		find(search, "zzz");
		none(search, R.string.list_none_data_insearch);
	}

	@Test
	public void languageListsItsSongs() throws Exception {
		await(300003);
		SongLanguageActivity languages = open(SongLanguageActivity.class, null);
		shows(tap(languages, 0), "青花瓷", "甜蜜蜜", "月亮代表我的心", "朋友", "后来", "最炫民族风", "天下有情人");
		none(tap(languages, 2), R.string.list_none_data);
		Activity korean = tap(languages, 5); // its names are CP949 bytes
		shows(korean, "강남스타일");
		assertEquals("싸이", ((E_Song) ((ListView) korean.findViewById(R.id.lv_list)).getAdapter().getItem(0)).Singer);
	}

	@Test
	public void chartsShowThreeSongsEachThenTheWholeChart() throws Exception {
		await(300003);
		SongTopActivity charts = open(SongTopActivity.class, null);
		ListView list = (ListView) charts.findViewById(R.id.lv_list);
		// There are 8 charts. Each row shows up to three of its songs.
		until(() -> list.getAdapter().getCount() == 8);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("总排行榜", text(first, R.id.tv_item_name));
		assertEquals("青花瓷 - 周杰伦", text(first, R.id.tv_item_song01_name));
		assertEquals("月亮代表我的心 - 邓丽君", text(first, R.id.tv_item_song03_name));
		// The eighth chart has only 2 songs, so its third-song slot must be blank.
		assertEquals(2, ((E_KrisItem) list.getAdapter().getItem(7)).sList.size());
		assertEquals("", text(list.getAdapter().getView(7, first, list), R.id.tv_item_song03_name)); // the row reused
		Activity chart = tap(charts, 0);
		assertEquals("总排行榜", text(chart, R.id.tv_main_title));
		shows(chart, "青花瓷", "甜蜜蜜", "月亮代表我的心");
		none(tap(charts, 1), R.string.list_none_data);
	}

	@Test
	public void anOnlineMachinesChartsComeFromItsNumberListsAndTheSongDatabase() throws Exception {
		// Once the machine reports itself online, the app asks for the song lists and the online
		// lists. It also stores the listed song numbers in the song database, and the charts are
		// built from that database.
		machine.online = true;
		until(() -> events.stream().filter(e -> (Integer) e[0] == 300003).count() >= 2 // the song lists, then the online lists (both online when the first answer is)
				&& new D_SongInfo(app).selectBySongNoList(Arrays.asList(10001L, 10002L, 10003L)).size() == 3);
		assertTrue(SharePreCommon.model(app).getMachineIsOnline());
		SongTopActivity charts = open(SongTopActivity.class, null);
		shows(tap(charts, 0), "青花瓷", "甜蜜蜜", "月亮代表我的心");
		none(tap(charts, 1), R.string.list_none_data);
	}

	@Test
	public void newSongsListTheNewSongFile() throws Exception {
		await(300003);
		shows(open(SongListNewActivity.class, null), "后来", "朋友");
	}

	@Test
	public void aListsHeaderAndFooterComeOffWhileScrolledOutOfSight() {
		ListView list = new ListView(app);
		View header = new View(app), footer = new View(app);
		ListViewCommon.model().ListviewAddHeaderView(list, header);
		ListViewCommon.model().ListviewAddFooterView(list, footer);
		list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, Collections.nCopies(50, "song")));
		// With 50 rows in a 200 px list, selecting row 25 scrolls the header and footer out of
		// sight before they are removed.
		list.setSelection(25);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 200);
		ListViewCommon.model().ListviewRemoveHeaderView(list, header);
		ListViewCommon.model().ListviewRemoveFooterView(list, footer);
		assertEquals(0, list.getHeaderViewsCount());
		assertEquals(0, list.getFooterViewsCount());
		// Removing the header and footer leaves all 50 data rows.
		assertEquals(50, list.getAdapter().getCount());
	}

	@Test
	public void singerCategoryListsItsSingersThenTheSingersSongs() throws Exception {
		await(300003);
		Activity women = tap(open(SingerCategoryListActivity.class, null), 1);
		ListView singers = (ListView) women.findViewById(R.id.lv_list);
		until(() -> singers.getAdapter().getCount() == 3);
		assertEquals("邓丽君", ((E_KrisItem) singers.getAdapter().getItem(0)).Name);
		shows(tap(women, 0), "甜蜜蜜", "月亮代表我的心");
		none(tap(women, 2), R.string.list_none_data);
		ListView men = (ListView) tap(open(SingerCategoryListActivity.class, null), 0).findViewById(R.id.lv_list);
		until(() -> men.getAdapter().getCount() == 18); // a page of its 22 singers
		men.setSelection(17);
		until(() -> men.getAdapter().getCount() == 22); // the next page: the other 4, sorted by initial
		List<String> next = Arrays.asList("蔡国庆", "刘欢", "孙楠", "腾格尔");
		// The second page's 4 singers sit at positions 18 to 21.
		for (int i = 0; i < 4; i++) assertEquals(next.get(i), ((E_KrisItem) men.getAdapter().getItem(18 + i)).Name);
	}

	@Test
	public void danceListsItsSongs() throws Exception {
		await(300003);
		SongDanceActivity dances = open(SongDanceActivity.class, null);
		shows(tap(dances, 0), "Yesterday", "最炫民族风");
		none(tap(dances, 3), R.string.list_none_data);
	}

	@Test
	public void categoryListsItsSongs() throws Exception {
		await(300003);
		SongCategoryActivity categories = open(SongCategoryActivity.class, null);
		shows(tap(categories, 0), "朋友", "天下有情人");
		none(tap(categories, 1), R.string.list_none_data);
	}

	@Test
	public void rowButtonsOrderInsertAndKeepFavourites() throws Exception {
		machine.queue.addAll(Arrays.asList(10001L, 10002L));
		await(300003);
		until(() -> SharePreCommon.model(app).MachineIsLink());
		// The pause and resume re-read the order count on resume, which is the badge checked
		// below.
		SongListNewActivity news = Robolectric.buildActivity(SongListNewActivity.class).setup().pause().resume().get();
		shows(news, "后来", "朋友");
		// an open row menu goes with its song when the list reuses the row's view for the next song
		ListView list = (ListView) news.findViewById(R.id.lv_list);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.ll_item_song_info).performClick();
		// Binding the open row's view to the next song closes the menu in that view.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.ll_adp_item_menu).getVisibility());
		// A fresh view for the first song still shows its menu open, so the open state follows the
		// song, not the view.
		View again = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_adp_item_menu).getVisibility());
		// The row is now bound to the second song. Opening its menu closes the first song's menu,
		// even in a view already handed out.
		row.findViewById(R.id.ll_item_song_info).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_adp_item_menu).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.ll_adp_item_menu).getVisibility());
		// The right button appends "后来" (10006) to the end of the queue. The first menu button on
		// "朋友" (10004) puts it second, after 10001.
		button(news, 0, R.id.it_right_button);
		button(news, 1, R.id.it_menu01);
		queueIs(10001L, 10004L, 10002L, 10006L);
		until(() -> news._songOrderCount == 4); // the badge, after a pause and resume
		favourite(news, 1, 10004);
		// Pressing it a second time takes the song back out of the favourites.
		favourite(news, 1, 10004);
	}

	@Test
	public void withNoMachineARowButtonAsksToLinkOneAndOpensTheScanScreen() throws Exception {
		machine.stop();
		SharePreCommon.model(app).MachineIsLinkSet(false);
		// With the machine stopped, the new-song file is copied to where the app saves it, so the
		// list can still show.
		File saved = new File(SongFileArgs.getSavePath(SongFileArgs.CommonSongListNew));
		saved.getParentFile().mkdirs();
		Files.copy(new File("stubs/machine/pad_NewAddSong.txt").toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		SongListNewActivity news = open(SongListNewActivity.class, null);
		shows(news, "后来", "朋友");
		button(news, 0, R.id.it_right_button);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(app.getString(R.string.dialog_machine_unlink_txt), text(dialog, R.id.tv_value));
		dialog.findViewById(R.id.btn_sure).performClick();
		assertEquals(ScanQRcodeActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mySongListShowsTheQueueMovesDeletesAndFavouritesThenTheSungList() throws Exception {
		machine.queue.addAll(Arrays.asList(10001L, 10002L, 10003L, 10004L));
		machine.sung.addAll(Arrays.asList(10005L, 10006L));
		await(300003);
		until(() -> SharePreCommon.model(app).MachineIsLink());
		SongListNewActivity news = open(SongListNewActivity.class, null);
		news.findViewById(R.id.ll_order_song_list).performClick();
		Activity mine = next(news);
		assertEquals(Song_ListOrderActivity.class, mine.getClass());
		shows(mine, "青花瓷", "甜蜜蜜", "月亮代表我的心", "朋友");
		button(mine, 3, R.id.it_right_button);
		// On "朋友", fourth in the queue, the right button moves 10004 up to second place.
		queueIs(10001L, 10004L, 10002L, 10003L);
		shows(mine, "青花瓷", "朋友", "甜蜜蜜", "月亮代表我的心");
		button(mine, 2, R.id.it_menu01);
		// The first menu button on row 2 (10002) removes it from the queue.
		queueIs(10001L, 10004L, 10003L);
		favourite(mine, 1, 10004);
		mine.findViewById(R.id.ll_song_singed_list).performClick();
		Activity sung = next(mine);
		assertEquals(Song_ListSingedActivity.class, sung.getClass());
		shows(sung, "Yesterday", "后来");
	}

	@Test
	public void aClearedSearchBoxListsTheSongsOnce() throws Exception {
		await(300003);
		SListByLangActivity lang = open(SListByLangActivity.class, null);
		find(lang, "邓");
		shows(lang, "甜蜜蜜", "月亮代表我的心");
		((EditText) lang.findViewById(R.id.et_search_word)).setText("");
		until(() -> songs(lang).size() > 2);
		// sendTask is a private field read by reflection, so renaming it breaks this test.
		Field task = SListByLangActivity.class.getDeclaredField("sendTask");
		task.setAccessible(true);
		// TimerTask.cancel returns false for a one-time task that has already run.
		assertFalse(((TimerTask) task.get(lang)).cancel()); // it ran and comes no more
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** the screen the last one started */
	private Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The next screen's class is read from the intent it was started with.
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** taps a row of a picker list and opens the screen it starts */
	private Activity tap(Activity picker, int row) throws Exception {
		ListView list = (ListView) picker.findViewById(R.id.lv_list);
		// Clicking a row that is not there yet would fail, so this waits for the row first.
		until(() -> list.getAdapter().getCount() > row);
		shadowOf(list).performItemClick(row);
		return next(picker);
	}

	private void find(Activity search, String word) {
		EditText box = (EditText) search.findViewById(R.id.et_search_word);
		box.setText(word);
		// The search runs on the keyboard's search action, not on each edit.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static List<String> songs(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Only E_Song rows count; other rows in the adapter are skipped.
			if (row instanceof E_Song) names.add(((E_Song) row).SongName);
		}
		return names;
	}

	private void shows(Activity screen, String... names) throws Exception {
		becomes(Arrays.asList(names), () -> songs(screen));
	}

	private void queueIs(Long... songs) throws Exception {
		becomes(Arrays.asList(songs), () -> new ArrayList<Long>(machine.queue));
	}

	/** waits until actual equals want, then says how it differs */
	private void becomes(Object want, Callable<Object> actual) throws Exception {
		try {
			until(() -> want.equals(actual.call()));
		} catch (AssertionError e) {
			// When until gives up with an AssertionError, this assertion runs instead so that the
			// failure shows want against actual.
			assertEquals(want, actual.call());
		}
	}

	private void none(Activity screen, int text) throws Exception {
		until(() -> screen.findViewById(R.id.ll_none_data).getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(text), text(screen, R.id.tv_page_none_data));
		assertEquals(0, songs(screen).size());
	}

	/** opens the menu of a song row and presses one of its buttons */
	private void button(Activity screen, int song, int button) {
		ListView list = (ListView) screen.findViewById(R.id.lv_list);
		// Song positions are offset by the list's header views.
		int row = song + list.getHeaderViewsCount();
		View view = list.getAdapter().getView(row, null, list);
		view.findViewById(R.id.ll_item_song_info).performClick();
		view.findViewById(button).performClick();
	}

	/** presses a row's favourite button: the song goes into the favourites, or out if it was in */
	private void favourite(Activity screen, int song, long songNo) throws Exception {
		B_SNFavorites favourites = new B_SNFavorites(app);
		int was = favourites.isFavorite(songNo);
		button(screen, song, R.id.it_menu02);
		// isFavorite answers 0 or 1, so one press must flip it to 1 - was.
		becomes(1 - was, () -> favourites.isFavorite(songNo));
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private static String text(Activity in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}
}
