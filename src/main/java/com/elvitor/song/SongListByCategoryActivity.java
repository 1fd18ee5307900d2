/*
 * Shows a paged list of songs that match a search value and search code passed in the launching
 * Intent, read through B_SongReadByTextFile. initial reads the extras and sets the title.
 * initialValue wires the reader, the list view and a SongItem adapter over kList, then starts the
 * first load. Each loadData asks for PageCount songs from the saved file position, and
 * onRequestSuccess saves the next position, adds the page to kList and redraws. The three row
 * buttons put a song at the top of the queue, toggle its favourite flag, or add it at the end of
 * the queue.
 */
package com.elvitor.song;

import android.view.View;

import com.elvitor.adapter.SongItem;
import com.elvitor.common.FCommon;
import com.elvitor.file_read.B_SongReadByTextFile;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;

public class SongListByCategoryActivity extends MListActivity {


	private SongItem _adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and never replaced, so
	 * notifyDataSetChanged sees every change.
	 */
	private List<E_Song> kList = new ArrayList<E_Song>();
	private List<E_Song> tempList = null;

	private String _title;
	private String _searchMark;
	private int searchCode = 0;

	@Override
	protected void initial() {
		super.initial();

		load(R.layout.a_song_list_items);
		_title = getIntent().getStringExtra("main_title");
		_searchMark = getIntent().getStringExtra("SearchValue");
		// When the Intent carries no SearchCode extra, the search falls back to
		// ModelTranslater.Search_Common_Language.
		searchCode = getIntent().getIntExtra("SearchCode", ModelTranslater.Search_Common_Language);

		Eview.setText(R.id.tv_main_title, _title);
	}

	private B_SongReadByTextFile bSong;

	@Override
	protected void initialValue() {
		super.initialValue();

		bSong = new B_SongReadByTextFile(this);
		// The reader is handed _requestHandler, so its results reach this activity through that
		// handler rather than as return values.
		bSong.setRequestHandler(_requestHandler);

		_listView = Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);

		_adapter = new SongItem(this, kList);
		_listView.setAdapter(_adapter);
		_adapter.setOnClickListener(_itemClickListener);

		linkStatus();

		loadDataDelayed();
		setLoadStatus(true);
		addLoadMoreListener();
	}

	public void hideInput() {
		FCommon.model().HideKeyboard(getCurrentFocus());
	}

	@Override
	protected void loadData() {
		super.loadData();
		// 根据搜索条件搜索
		bSong.getSongListFromText(searchCode, _searchMark, _fileReadedPosition, PageCount);
	}

	/**
	 * Resume point returned with each page; it starts at 0, so the first request reads from the
	 * beginning.
	 */
	private int _fileReadedPosition = 0;

	protected void onRequestSuccess(int code, Object obj, Object param) {
		super.onRequestSuccess(code, obj, param);

		// 设置参数值，读到文件的哪个字节
		if (param instanceof Integer) {
			_fileReadedPosition = (Integer) param;
		}

		setLoadStatus(false);
		tempList = (List<E_Song>) obj;
		// Page 1 is a fresh load, so earlier rows are dropped first; later pages are appended
		// after them.
		if (Page == 1) {
			kList.clear();
		}
		if (tempList != null && tempList.size() > 0) {
			kList.addAll(tempList);
			_adapter.notifyDataSetChanged();
		} else {
			// A null or empty page reports the end of data with loadDataFinish(false); the count
			// call below still runs, for example with 0 after an empty first page.
			loadDataFinish(false);
		}
		loadDataFinish(kList.size());

	}

	@Override
	protected void it_menu01_btn(View v) {
		super.it_menu01_btn(v);
		E_Song model = getInstanceByViewE(v.getTag());
		if (model != null) {
			addSongToListTop((int) model.SongNo);
		}
	}

	@Override
	protected void it_menu02_btn(View v) {
		super.it_menu02_btn(v);
		E_Song model = getInstanceByViewE(v.getTag());
		if (model != null) {
			// Favorites is 1 when the song is marked. The local flag is flipped after the add or
			// delete call so the row redraws with its new state without a reload.
			if (model.Favorites == 1) {
				delFavorites((int) model.SongNo);
				model.Favorites = 0;
			} else {
				addFavorites(model);
				model.Favorites = 1;
			}
		}
		_adapter.notifyDataSetChanged();
	}

	@Override
	protected void it_right_btn(View v) {
		super.it_right_btn(v);
		E_Song model = getInstanceByViewE(v.getTag());
		if (model != null) {
			addSongToList((int) model.SongNo);

		}
	}

}
