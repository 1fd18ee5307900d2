/*
 * Lists the songs found by a singer search, page by page. initial reads a title, two search
 * values, a country and a search code from the launching Intent. initialValue connects B_Song, the
 * list view and a SongItem adapter over kList before starting the first load. Each loadData passes
 * the saved read index and PageCount to SongSearchBySinger. onRequestSuccess stores the new index,
 * merges the returned songs into kList and redraws. The row buttons queue a song first, toggle its
 * favourite mark, or add it to the end of the queue.
 */
package com.elvitor.song;

import android.view.View;

import com.elvitor.adapter.SongItem;
import com.elvitor.data.B_Song;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;

public class SongListBySingerActivity extends MListActivity {


	private SongItem _adapter;
	private B_Song bSong;
	private List<E_Song> kList = new ArrayList<E_Song>();
	private List<E_Song> tempList = null;

	private String _title;
	private String _searchMark;
	private String _searchMark1;
	private String _country;
	private int searchCode = 0;

	@Override
	protected void initial() {
		super.initial();

		load(R.layout.a_song_list_items);
		_title = getIntent().getStringExtra("main_title");
		_searchMark = getIntent().getStringExtra("SearchValue");
		_searchMark1 = getIntent().getStringExtra("SearchValue1");
		_country = getIntent().getStringExtra("country");
		searchCode = getIntent().getIntExtra("SearchCode", ModelTranslater.Search_Common_Language);

		// atLeastCount is an inherited setting; this screen sets it to 0 in initial, before
		// initialValue starts any loading.
		atLeastCount = 0;

		Eview.setText(R.id.tv_main_title, _title);

	}

	@Override
	protected void initialValue() {
		super.initialValue();

		bSong = new B_Song(this);
		bSong.setRequestHandler(_requestHandler);

		_listView = Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);

		_adapter = new SongItem(this, kList);
		_listView.setAdapter(_adapter);
		_adapter.setOnClickListener(_itemClickListener);

		linkStatus();

		// The first load is scheduled only after the adapter is attached, so the first result has
		// an adapter to notify.
		loadDataDelayed();
		setLoadStatus(true);
		addLoadMoreListener();
	}

	@Override
	protected void loadData() {
		super.loadData();

		// 根据搜索条件搜索
		bSong.SongSearchBySinger(_searchMark, _searchMark1, _country, _fileReadIndex, PageCount);
	}

	/**
	 * Read offset returned with each page; it is 0 until the first result arrives.
	 */
	private int _fileReadIndex = 0;

	protected void onRequestSuccess(int code, Object obj, Object param) {
		super.onRequestSuccess(code, obj, param);
		setLoadStatus(false);

		tempList = (List<E_Song>) obj;
		// Here the list is cleared before the index is updated. Both steps still happen before any
		// rows are added, so page 1 starts from an empty list.
		if (Page == 1) {
			kList.clear();
		}

		// 设置参数值，读到文件的哪个字节
		if (param instanceof Integer) {
			_fileReadIndex = (Integer) param;
		}
		if (tempList != null && tempList.size() > 0) {
			kList.addAll(tempList);
			_adapter.notifyDataSetChanged();

		} else {
			// With no new songs, loadDataFinish(false) signals that no more pages are coming.
			// loadDataFinish(kList.size()) then reports the total, for example 40 if two earlier
			// pages of 20 were loaded.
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
			// A song marked 1 is removed from favourites and set to 0; any other value adds it and
			// sets 1. notifyDataSetChanged runs even when no model was found.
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
