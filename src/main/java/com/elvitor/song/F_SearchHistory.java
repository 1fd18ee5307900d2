/*
 * Fragment that lists up to selectCount saved search keywords for one source, loaded through
 * B_SearchHistory into a list the adapter shares. The view is inflated once and cached in mView,
 * so the setup runs once per fragment instance. Tapping a history entry passes its keyword to the
 * HandleWord callback, while tapping any other row clears the whole history for the source. add
 * stores a keyword but leaves the displayed list unchanged until showHistory reloads it.
 */
package com.elvitor.song;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvitor.adapter.SearchHistoryAdapter;
import com.elvitor.base.KFragment;
import com.elvitor.data.B_SearchHistory;
import com.elvitor.dbase.ViewE;
import com.elvitor.model.E_SearchHistory;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;

public class F_SearchHistory extends KFragment implements View.OnClickListener {
	private final String TAG = F_SearchHistory.class.getSimpleName();
	private ListView _list;
	private View mView;
	private SearchHistoryAdapter _adapter;

	private int selectCount = 8;
	private List<E_SearchHistory> list = new ArrayList<E_SearchHistory>();

	private HandleWord _handle;

	private B_SearchHistory bSearch;

	private int source = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A cached view is returned as is, so initial and initialValue are not run again when the
		// view is recreated.
		if (mView == null) {
			mView = inflater.inflate(R.layout.f_search_history, container, false);
			Eview = new ViewE(mView);
			initial();
			initialValue();
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initial() {
		_list = Eview.get(R.id.lv_list);
		// The adapter holds this list, which is why it is always changed in place and never
		// replaced.
		_adapter = new SearchHistoryAdapter(mActivity,list);
		_list.setAdapter(_adapter);
		bSearch = new B_SearchHistory(mActivity);
		showHistory();
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Object obj = _adapter.getItem(position);
				// Any position whose item is null or not an E_SearchHistory clears the history
				// instead.
				if (obj != null && obj instanceof E_SearchHistory) {
					E_SearchHistory model = (E_SearchHistory) obj;
					if (_handle != null) {
						_handle.handle(model.Keyword);
					}
				} else {
					clearHistory();
				}
			}
		});
	}

	public void clearHistory() {
		// Stored entries are deleted first, then the shared list is emptied and the view
		// refreshed.
		bSearch.delAll(source);
		list.clear();
		_adapter.notifyDataSetChanged();
	}

	public void setHandle(HandleWord handle) {
		_handle = handle;
	}

	/**
	 * source is read by initial's first load, so it must be set before the view is created to
	 * affect that load.
	 */
	public void setSource(int source) {
		this.source = source;
	}

	public void add(String keyword) {
		// Null and empty keywords are ignored; a keyword of only spaces is still stored.
		if (keyword != null && !"".equals(keyword)) {
			bSearch.addSearchHistoryBySync(source, keyword);
		}
	}

	public void showHistory() {
		if (bSearch != null) {
			List<E_SearchHistory> items = bSearch.select(source, selectCount);
			// An empty result leaves the current list untouched, so clearing is shown only through
			// clearHistory itself.
			if (items != null && items.size() >= 1) {
				_list.scrollTo(0, 0);
				list.clear();
				list.addAll(items);
				_adapter.notifyDataSetChanged();
			}
		}
	}

	public interface HandleWord {
		void handle(String word);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
