/*
 * Reuses the by-language song list screen with its own title and search layout.
 */
package com.elvitor.song;

import com.elvitor.phone.android.iktv.R;

/**
 * 点歌｜搜索：按关键字搜索全部歌曲（SListByLangActivity 不带语种）
 */
public class SearchActivity extends SListByLangActivity {

	@Override
	protected void initial() {
		super.initial();
		Eview.setText(R.id.tv_main_title, R.string.title_search);
	}

	@Override
	protected void load(int layoutID) {
		// The layout ID passed in is ignored in favor of the search layout.
		super.load(R.layout.a_song_search);
	}
}
