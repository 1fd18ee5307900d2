/*
 * Shows the machine's current song queue and lets the user remove a song, move it to the top, or
 * toggle it as a favourite. The queue comes from the bound SendCommonService. Once the service
 * connects, load asks it to refresh and starts a Timer that repeats the request every 5 seconds.
 * Order-list notifications reach onHandlerListener, and loadDataIfChanged reloads songs through
 * B_Song.getSongListFTxt only when the song numbers differ from the saved songNoList. Results
 * under code 2012 fill kList, and Code_LoadSongFTextByNO results swap one refreshed song into
 * place. The timer is cancelled in onDestroy.
 */
package com.elvitor.song;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;

import com.elvitor.adapter.SongOrderListItem;
import com.elvitor.data.B_Song;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.interaction.MachineCommon;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.service.SendCommonService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 点歌列表
 */
public class Song_ListOrderActivity extends MListActivity {

	private B_Song bSong;
	private SongOrderListItem _adapter;
	private List<E_Song> kList = new ArrayList<E_Song>();
	private List<E_Song> tempList = null;

	@Override
	protected void initial() {
		super.initial();

		load(R.layout.a_song_order_list_items);

		Eview.setText(R.id.tv_main_title, R.string.title_song_order);
		Eview.setOnClickListener(R.id.ll_order_song_list,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		LinearLayout ll_right_contains = Eview
				.get(R.id.ll_title_right_contains);
		// The title bar's right area is emptied so that the sung-list button can be moved into it
		// and open the sung list from there.
		ll_right_contains.removeAllViews();

		LinearLayout ll_song_singed_list = Eview
				.get(R.id.ll_song_singed_list);
		ll_song_singed_list.getParent();
		// The view is detached before addView, because Android's addView throws
		// IllegalStateException for a child that still has a parent.
		Eview.removeSelf(R.id.ll_song_singed_list);
		ll_right_contains.addView(ll_song_singed_list);
		Eview.showView(R.id.ll_song_singed_list);
		Eview.setOnClickListener(R.id.ll_song_singed_list, onClick);

		// A page size of 10000 lets one request cover the whole queue; no load-more listener is
		// added on this screen.
		PageCount = 10000;
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_song_singed_list:
				toSongSinged();
				break;
			}
		}
	};

	@Override
	protected void initialValue() {
		super.initialValue();

		bSong = new B_Song(this);
		bSong.setRequestHandler(_requestHandler);

		_listView = Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);

		_adapter = new SongOrderListItem(this, kList);
		_listView.setAdapter(_adapter);
		_adapter.setOnClickListener(_itemClickListener);

		linkStatus();
		// Without a machine link, no load is scheduled; the empty-data layout shows the not-linked
		// message and a count of 0.
		if (machineIsLink) {
			loadDataDelayed();
		} else {
			Eview.setText(R.id.tv_page_none_data, R.string.dialog_none_data_nulink);
			loadDataFinish(0);
		}
		setLoadStatus(true);
	}

	private void toSongSinged() {
		if (_mainService != null) {
			// The service is asked to refresh the sung list before that screen opens.
			_mainService.refreshSongSingedList();
		}
		Intent intent = new Intent(this, Song_ListSingedActivity.class);
		startActivity(intent);
	}

	@Override
	protected void loadDataFinish(int count) {
		if (count > 0) {
			Eview.hideView(None_DataLayoutID);
		} else {
			Eview.showView(None_DataLayoutID);
		}

	}

	private String songList = "";
	private String songListSelect = "";
	/**
	 * songList_New and songList hold the ListToString forms of the current and saved queues for
	 * comparison.
	 */
	private String songList_New = "";
	private List<Long> _sNewList = new ArrayList<Long>();

	@Override
	protected void loadData() {
		super.loadData();

		if (_mainService != null) {

			_sNewList = _mainService.getSongOrderList();
			if (_sNewList.size() >= 1) {
				List<Long> _tempList = new ArrayList<Long>();
				_tempList.addAll(_sNewList);
				// The first load always asks for page 1 and passes its own copy of the service
				// list.
				bSong.getSongListFTxt(_tempList, 1, PageCount);
			}
		}
	}

	/**
	 * Song numbers from the last reload; loadDataIfChanged compares against it and getSongIndex
	 * searches it.
	 */
	private List<Long> songNoList = new ArrayList<Long>();
	/**
	 * Replaced in load, because a cancelled java.util.Timer cannot schedule any further tasks.
	 */
	private Timer timer = new Timer();

	/**
	 * A reload happens when the sizes differ, for example 3 saved songs against 4 now, or when the
	 * two ListToString forms differ. An empty service queue never triggers a reload, so kList
	 * keeps its last rows.
	 */
	protected synchronized void loadDataIfChanged() {
		if (_mainService != null) {
			_sNewList = _mainService.getSongOrderList();
			if (_sNewList.size() >= 1) {
				songList_New = bSong.ListToString(_sNewList);
				songList = bSong.ListToString(songNoList);
				// 点歌列表有变化时才重新加载
				if (_sNewList.size() != songNoList.size()
						|| !songList_New.equals(songList)) {
					// songNoList is updated before the request, so repeated notifications for the
					// same queue do not request again.
					songNoList.clear();
					songNoList.addAll(_sNewList);
					List<Long> _tempList = new ArrayList<Long>();
					_tempList.addAll(_sNewList);
					// Unlike loadData, this uses the current Page rather than 1.
					bSong.getSongListFTxt(_tempList, Page, PageCount);
				}
			}
		}
	}

	@Override
	protected void onRequestSuccess(int code, Object obj, Object param) {
		super.onRequestSuccess(code, obj, param);
		switch (code) {
		case 2012:
			setLoadStatus(false);

			tempList = (List<E_Song>) obj;
			if (Page == 1) {
				kList.clear();
				// The adapter is notified right after clearing, so the visible list empties even
				// if the result has no songs.
				_adapter.notifyDataSetChanged();
			}
			if (tempList != null && tempList.size() > 0) {
				kList.addAll(tempList);
				_adapter.notifyDataSetChanged();
			} else {
				loadDataFinish(false);
			}
			loadDataFinish(kList.size());
			break;
		case ModelTranslater.Code_LoadSongFTextByNO:// 切歌
			changeList(code, obj, param);
			break;
		}

	}

	/**
	 * Replaces each kList entry whose SongNo matches the refreshed song and keeps its index;
	 * remove and add at the same index leave the size unchanged. A null obj changes nothing.
	 */
	private void changeList(int code, Object obj, Object param) {

		if (obj != null) {
			E_Song nmodel = (E_Song) obj;
			for (int i = 0; i < kList.size(); i++) {
				E_Song model = kList.get(i);
				if (model != null && nmodel.SongNo == model.SongNo) {
					kList.remove(i);
					kList.add(i, nmodel);
				}
			}
			_adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void it_menu01_btn(View v) {
		_showOperateAnim = true;
		// The animation fields are set before the super call, so anything there that reads them
		// sees the removal values.
		_AnimText = "-1";
		super.it_menu01_btn(v);
		E_Song model = getInstanceByViewE(v.getTag());
		if (model != null) {
			removeSongByOrderList((int) model.SongNo, model.ListPosition);
		}
	}

	@Override
	protected void it_menu02_btn(View v) {
		super.it_menu02_btn(v);
		E_Song model = getInstanceByViewE(v.getTag());
		if (model != null) {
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
		_showOperateAnim = false;
		super.it_right_btn(v);
		E_Song model = getInstanceByViewE(v.getTag());
		if (model != null) {
			// The up-arrow text is set before showAddAnim, so the animation shows it for the
			// move-to-top action.
			_AnimText = "↑";
			showAddAnim(v);
			setSongToOrderListTop((int) model.SongNo, model.ListPosition);
		}
	}

	/**
	 * Returns the song's index in the last loaded numbers, or -1 if the list is empty or lacks it;
	 * for [12, 40, 7] and 40 it returns 1.
	 */
	public int getSongIndex(long sn) {
		int idx = -1;
		if (songNoList != null && songNoList.size() >= 1) {
			if (songNoList.contains(sn)) {
				idx = songNoList.indexOf(sn);
			}
		}
		return idx;
	}

	@Override
	protected void onHandlerListener(int what, boolean status, Object obj) {
		super.onHandlerListener(what, status, obj);
		switch (what) {
		case MachineCommon.Common_OrderSongList:
			loadDataIfChanged();
			break;
		}
	}

	@Override
	protected void onServiceConnectedMethod(ComponentName name,
			IBinder service, SendCommonService _service) {
		// Loading starts only once the service is bound, because the queue is read from
		// _mainService.
		load();
	}

	private void load() {
		if (_mainService != null) {
			_mainService.refreshSongOrderList();
		}
		// A fresh TimerTask is built each time, because a TimerTask that was already scheduled
		// cannot be scheduled again.
		getTimeTask();
		// 每5秒刷新一次点歌列表
		timer.cancel();
		timer = new Timer();
		timer.schedule(sendTask, 0, 5000);
	}

	private TimerTask sendTask;

	private void getTimeTask() {
		if (sendTask != null) {
			sendTask.cancel();
		}
		sendTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread and only asks the service to refresh. kList is reloaded
				// only when an order-list notification reaches onHandlerListener.
				refreshSongOrderList();
			}
		};
	}

	public void refreshSongOrderList() {
		if (_mainService != null) {
			_mainService.refreshSongOrderList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic refresh requests once the screen is destroyed.
		timer.cancel();
	}

}
