package com.elvitor.song;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_KrisItem;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.service.MachineTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** F_Main02's choose-song screens: the pickers over the shipped lists, the singer path and the keyword search. */
public class ChooseSongScreensTest extends MachineTestBase {

	@Test
	public void pickersSingersAndSearchOpenTheirSongs() throws Exception {
		place("pad_song_s100.txt", SongFileArgs.CommonSongList01);
		place("singer_info.txt", SongFileArgs.CommonSongSinger03);

		Intent lang = pick(SongLanguageActivity.class, 6, 1, "粤语");
		assertEquals(SListByLangActivity.class.getName(), lang.getComponent().getClassName());
		assertEquals("2", lang.getStringExtra("SearchValue"));
		assertEquals(1013, lang.getIntExtra("SearchCode", 0));
		Intent dance = pick(SongDanceActivity.class, 9, 0, "全部舞曲");
		assertEquals(SongListByCategoryActivity.class.getName(), dance.getComponent().getClassName());
		assertEquals("-1", dance.getStringExtra("SearchValue"));
		assertEquals(1012, dance.getIntExtra("SearchCode", 0));
		Intent category = pick(SongCategoryActivity.class, 9, 1, "生日");
		assertEquals(SongListByCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(1014, category.getIntExtra("SearchCode", 0));

		Intent singers = pick(SingerCategoryListActivity.class, 9, 0, "华语男歌手");
		assertEquals(SingerCategoryListActivity.class.getName(), singers.getComponent().getClassName());
		Intent singer = pick(Robolectric.buildActivity(SingerCategoryListActivity.class, singers).setup().get(), 2, 1, "周华健");
		assertEquals(SongListBySingerActivity.class.getName(), singer.getComponent().getClassName());
		assertEquals("周华健", singer.getStringExtra("SearchValue"));
		songs(Robolectric.buildActivity(SongListBySingerActivity.class, singer).setup().get(), "朋友", "天下有情人");

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText word = (EditText) search.findViewById(R.id.et_search_word);
		word.setText("月亮");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		songs(search, "月亮代表我的心");
	}

	/** opens the picker, waits for its rows and taps one; returns the screen the tap starts */
	private Intent pick(Class<? extends Activity> picker, int rows, int row, String name) throws Exception {
		return pick(Robolectric.buildActivity(picker).setup().get(), rows, row, name);
	}

	private Intent pick(Activity screen, final int rows, int row, String name) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.lv_list);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows;
			}
		});
		assertEquals(name, ((E_KrisItem) list.getAdapter().getItem(row)).Name);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(name, next.getStringExtra("main_title"));
		return next;
	}

	/** waits for the screen's song list to be exactly these songs */
	private void songs(Activity screen, final String... songs) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.lv_list);
		until(new Callable<Boolean>() {
			public Boolean call() {
				if (list.getAdapter().getCount() != songs.length) return false;
				for (int i = 0; i < songs.length; i++) {
					if (!songs[i].equals(((E_Song) list.getAdapter().getItem(i)).SongName)) return false;
				}
				return true;
			}
		});
	}

	private static void place(String stub, SongFileArgs file) throws Exception {
		File saved = new File(SongFileArgs.getSavePath(file));
		saved.getParentFile().mkdirs();
		Files.copy(new File("stubs/machine/" + stub).toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
