/*
 * Activity that lists songs read from a text file, filtered by a search code and mark from the
 * intent plus an optional typed keyword, with paging from MListActivity. loadData asks
 * B_SongReadByTextFile for PageCount songs starting at _fileReadedPosition. onRequestSuccess
 * stores the returned read position and appends the songs, clearing the list first on page 1. A
 * search restarts at position 0 and page 1. It runs right away on the keyboard search action, or
 * 800 ms after the box is cleared, through a Timer and then the main-thread Handler. Row buttons
 * add songs or toggle favorites.
 */
package com.elvitor.song;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitor.adapter.SongItem;
import com.elvitor.common.FCommon;
import com.elvitor.dbase.DBCommon;
import com.elvitor.file_read.B_SongReadByTextFile;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SListByLangActivity extends MListActivity {

	private String _searchMark;
	private String _title;
	private String keyWord;

	private List<E_Song> kList = new ArrayList<E_Song>();
	private EditText et_search_word;
	private List<E_Song> tempList = null;// 每次请求的临时变量
	private int searchCode = 0;

	private SongItem _adapter;

	private B_SongReadByTextFile bSong;

	private Timer timer = new Timer();
	private TimerTask sendTask;

	@Override
	protected void initial() {
		super.initial();
		load(R.layout.a_song_list_lang);
		_title = getIntent().getStringExtra("main_title");
		_searchMark = getIntent().getStringExtra("SearchValue");
		// Without a SearchCode extra, the common-language search code is used.
		searchCode = getIntent().getIntExtra("SearchCode", ModelTranslater.Search_Common_Language);
		Eview.setText(R.id.tv_main_title, _title);
		et_search_word = Eview.get(R.id.et_search_word);
	}

	@Override
	protected void initialValue() {
		super.initialValue();
		et_search_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideInput();
					search();
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});
		et_search_word.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit cancels the pending task. A timer is scheduled only when the box is
				// blank, so clearing it reloads the unfiltered list after 800 ms, while typed text
				// waits for the search key.
				getTimeTask();
				if (s == null || "".equals(s.toString().trim())) {
					// A TimerTask can be scheduled only once, which is why getTimeTask builds a
					// new one for every edit.
					timer.schedule(sendTask, 800);
				} else {
					Eview.hideView(R.id.ll_search_contains);
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		bSong = new B_SongReadByTextFile(this);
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

	private void getTimeTask() {
		if (sendTask != null) {
			sendTask.cancel();
		}
		sendTask = new TimerTask() {
			public void run() {
				// The task runs on the Timer's thread, so it posts to a Handler created with the
				// activity; search then touches views on the main thread.
				_searchHandler.postDelayed(_searchRunnable, 0);
			}
		};
	}

	private Handler _searchHandler = new Handler();
	private Runnable _searchRunnable = new Runnable() {
		public void run() {
			search();
		}
	};

	private void search() {
		Eview.hideView(R.id.ll_search_contains);
		keyWord = et_search_word.getText().toString();
		// Picks the empty-list message: plain for an empty keyword, search-specific otherwise.
		if (DBCommon.model().isNullOrEmpty(keyWord)) {
			None_DataLayoutShowText = R.string.list_none_data;
		} else {
			None_DataLayoutShowText = R.string.list_none_data_insearch;
		}
		// Resetting the file position and page makes the reader start again from the beginning of
		// the file.
		_fileReadedPosition = 0;
		Page = 1;
		setLoadStatus(true);
		loadData();
	}

	public void hideInput() {
		FCommon.model().HideKeyboard(getCurrentFocus());
	}

	private void hideHistory() {
		Eview.hideView(R.id.ll_search_contains);
	}

	private void showHistory() {
		Eview.showView(R.id.ll_search_contains);
	}

	private int _fileReadedPosition = 0;

	@Override
	protected void loadData() {
		super.loadData();
		bSong.getSongListByTxtFile(searchCode, keyWord, _searchMark, _fileReadedPosition, PageCount);
	}

	@Override
	protected void onRequestSuccess(int code, Object obj, Object param) {
		super.onRequestSuccess(code, obj, param);
		if (param instanceof Integer) {
			// The param is the read position for the next page; without an Integer the old
			// position stays.
			_fileReadedPosition = (Integer) param;
		}
		setLoadStatus(false);
		tempList = (List<E_Song>) obj;
		// Page 1 replaces the list, while later pages append to it.
		if (Page == 1)
			kList.clear();
		if (tempList != null && tempList.size() > 0) {
			kList.addAll(tempList);
			_adapter.notifyDataSetChanged();
		} else {
			// An empty or null page reports that no more data follows.
			loadDataFinish(false);
		}
		loadDataFinish(kList.size());
	}

	@Override
	protected void it_menu01_btn(View v) {
		super.it_menu01_btn(v);
		E_Song model = getInstanceByViewE(v.getTag());
		if (model != null)
			addSongToListTop((int) model.SongNo);
	}

	@Override
	protected void it_menu02_btn(View v) {
		super.it_menu02_btn(v);
		E_Song model = getInstanceByViewE(v.getTag());
		if (model != null) {
			// Favorites is flipped on the model itself, so the row redraws after
			// notifyDataSetChanged without a reload.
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
		if (model != null)
			addSongToList((int) model.SongNo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops any search still pending once the activity is destroyed.
		timer.cancel();
	}
}
