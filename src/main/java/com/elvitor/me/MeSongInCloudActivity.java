/*
 * Lists cloud songs that a text-file reader returns one page at a time, with a search box, a
 * search-history fragment and download and favorite buttons on each row. Intent extras set the
 * title, a search mark and a search code. Each search resets the read position and the page, then
 * loadData asks bSongText for a page. onRequestSuccess adds the returned songs to kList, which the
 * adapter shows, and keeps the result's Tag as the position for the next page. Clearing the search
 * box starts an 800 ms timer, and its task posts a search back to the UI thread.
 */
package com.elvitor.me;

import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitor.adapter.SongCloudItem;
import com.elvitor.common.FCommon;
import com.elvitor.data.B_Song;
import com.elvitor.dbase.DBCommon;
import com.elvitor.file_read.B_SongReadByTextFile;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.song.F_SearchHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MeSongInCloudActivity extends MListActivity {
	private String _title;
	private String _searchMark;

	/**
	 * The list is shared with _adapter and cleared only when a page 1 result arrives, so later
	 * pages are added to the end.
	 */
	private List<E_Song> kList = new ArrayList<E_Song>();
	private List<E_Song> tempList = null;
	private SongCloudItem _adapter;

	private int searchCode = 0;
	private F_SearchHistory fSearchHistory = new F_SearchHistory();

	private EditText et_search_word;

	private String keyWord;

	private B_Song bSong;
	private B_SongReadByTextFile bSongText;
	private B_SongReadByTextFile songTextReader = new B_SongReadByTextFile();
	private boolean isSearch = false;
	/**
	 * Holds how far the file has been read: each Integer result Tag updates it, the next loadData
	 * passes it on, and search() sets it back to 0.
	 */
	private int _fileReadedPosition = 0;
	
	private Timer timer = new Timer();
	private TimerTask sendTask;
	private Handler _searchHandler = new Handler();
	
	@Override
	protected void initial() {
		super.initial();
		_title = getIntent().getStringExtra("main_title");
		_searchMark = getIntent().getStringExtra("SearchValue");
		// With no SearchCode extra in the intent, the cloud search code from ModelTranslater is
		// used.
		searchCode = getIntent().getIntExtra("SearchCode", ModelTranslater.Search_Common_Language_cloud);
		load(R.layout.a_me_songincloud);
		Eview.setText(R.id.tv_main_title, _title);
		et_search_word = Eview.get(R.id.et_search_word);
		loadFragment();

		atLeastCount = 0;
	}

	private void getTimeTask(){
		// Each text change cancels the pending task and builds a new one, so only the last task
		// scheduled inside the 800 ms window runs.
		if(sendTask != null){
			sendTask.cancel();
		}
		sendTask  = new TimerTask() {
			@Override
			public void run() {
				// A TimerTask runs on the Timer's background thread, and search() changes views,
				// so the work is posted to a Handler that was created with the activity.
				_searchHandler.postDelayed(_searchRunnable, 0);
			}
		};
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
					isSearch = true;
					search();
					// search() reads keyWord from the box before this line, so the history stores
					// the text that was just searched.
					fSearchHistory.add(keyWord);
				}
				// Returning false lets the editor go on with its default handling of the action.
				return false;
			}
		});

		et_search_word.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHistory();
			}
		});

		et_search_word.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				getTimeTask();
				// Text that is not blank only hides the history panel, and its new task is never
				// scheduled. An empty or blank box runs search() after 800 ms with an empty
				// keyword.
				if(s != null && !"".equals(s.toString().trim())){
					Eview.hideView(R.id.ll_search_contains);
				}else{
					timer.schedule(sendTask, 800);
				}
			}
		});

		bSong = new B_Song(this);
		bSong.setRequestHandler(_requestHandler);

		bSongText = new B_SongReadByTextFile(this);
		bSongText.setRequestHandler(_requestHandler);

		_listView = Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);
		_adapter = new SongCloudItem(this, kList);

		_listView.setAdapter(_adapter);
		_adapter.setOnClickListener(_itemClickListener);
		linkStatus();

		loadDataDelayed();
		addLoadMoreListener();
		hideHistory();
		setLoadStatus(true);
	}

	@Override
	protected void onRequestSuccess(int requestCode, Object resultInfo,
			Object Tag) {
		super.onRequestSuccess(requestCode, resultInfo, Tag);

		// A result tagged with an Integer carries the file position reached, so the next page
		// starts from there.
		if (Tag instanceof Integer)
			_fileReadedPosition = (int) Tag;

		switch (requestCode) {
		// cloud song search results
		case 2011:
		case ModelTranslater.Code_LoadDataByText:
			setLoadStatus(false);
			tempList = (List<E_Song>) resultInfo;
			// Page 1 means a new search, so the old rows are removed before the new ones are
			// added.
			if (Page == 1)
				kList.clear();

			// A null or empty page first calls loadDataFinish(false). In both branches,
			// loadDataFinish then receives the total row count.
			if (tempList != null && tempList.size() > 0) {
				kList.addAll(tempList);
				_adapter.notifyDataSetChanged();
			} else 
				loadDataFinish(false);
			
			loadDataFinish(kList.size());
			break;
		}
	}

	private void loadFragment() {
		if (fSearchHistory != null) {
			FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
			ftrans.replace(R.id.ll_search_contains, fSearchHistory);
			ftrans.commit();

			fSearchHistory.setSource(1);
			fSearchHistory.setHandle(new F_SearchHistory.HandleWord() {
				@Override
				public void handle(String word) {
					// setText also fires onTextChanged, which hides the history panel for a
					// non-empty word, and the cursor then moves to the end of the word.
					et_search_word.setText(word);
					et_search_word.setSelection(word.length());
					search();
				}
			});
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		bSongText.getSongListByTxtFile(searchCode, keyWord, _searchMark,
				_fileReadedPosition, PageCount);
	}

	private void search() {
		Eview.hideView(R.id.ll_search_contains);
		keyWord = et_search_word.getText().toString();
		// An empty keyword shows the plain no-data text, and any other keyword shows the
		// no-results-in-search text.
		if (DBCommon.model().isNullOrEmpty(keyWord))
			None_DataLayoutShowText = R.string.list_none_data;
		else
			None_DataLayoutShowText = R.string.list_none_data_insearch;

		// Resetting the position and the page makes the next result replace kList instead of
		// adding to it.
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
		fSearchHistory.showHistory();
		Eview.showView(R.id.ll_search_contains);
	}
	
	
	private Runnable _searchRunnable = new Runnable(){
		@Override
		public void run() {
			search();
		}
	};
	@Override
	protected void it_menu01_btn(View btn) {
		super.it_menu01_btn(btn);
		E_Song model = getInstanceByViewE(btn.getTag());
		if (model != null) {
			cloudSongDownload((int) model.SongNo, true);
		}
	}

	@Override
	protected void it_menu02_btn(View btn) {
		super.it_menu02_btn(btn);
		E_Song model = getInstanceByViewE(btn.getTag());
		if (model != null) {
			// Toggles the favorite and flips the local flag, so the adapter refresh below shows
			// the new state without a reload.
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
	protected void it_right_btn(View btn) {
		super.it_right_btn(btn);
		E_Song model = getInstanceByViewE(btn.getTag());
		if (model != null) {
			cloudSongDownload((int) model.SongNo, false);
		}
	}
	
	@Override
	protected void back() {
		// The keyboard is hidden before the screen closes.
		hideInput();
		super.back();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops a pending delayed search from running after the activity is
		// destroyed.
		timer.cancel();
	}
}
