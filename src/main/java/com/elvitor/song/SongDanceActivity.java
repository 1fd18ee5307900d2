package com.elvitor.song;

import com.elvitor.common.FilePathCommon;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.phone.android.iktv.R;

/**
 * 点歌｜舞曲列表
 */
public class SongDanceActivity extends SongLanguageActivity{

	/**
	 * Same list as the language screen, read from the dance file. A pick opens
	 * SongListByCategoryActivity with the dance-style search code.
	 */
	@Override
	protected void initial() {
		super.initial();
		Eview.setText(R.id.tv_main_title, R.string.title_song_dance);
		fileID=FilePathCommon.File_Song_Dance;
		toClass=SongListByCategoryActivity.class;
		searchCode=ModelTranslater.Search_Common_DanceStyle;
	}
}
