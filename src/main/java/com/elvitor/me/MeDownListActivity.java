/*
 * Shows the songs queued for cloud download on a linked machine and keeps them fresh while open.
 * Once the service connects, load asks for the download status and list, then starts a Timer that
 * requests the status each second and the list every few ticks. Replies arrive in
 * onHandlerListener. A status sets the empty-state text and goes to the first song. A list of song
 * numbers is turned into song details by B_Song, and these come back as code 2012 and replace
 * kList. Row buttons delete a song or move it to the front, and a title-bar button opens
 * MeDownCompleteActivity.
 */
package com.elvitor.me;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;

import com.elvitor.adapter.SongCloudDownItemAdapter;
import com.elvitor.data.B_Song;
import com.elvitor.interaction.MachineCommon;
import com.elvitor.model.E_CloudSongDownloadStatus;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.service.SendCommonService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MeDownListActivity extends MListActivity {
	private SongCloudDownItemAdapter _adapter;
	private B_Song bSong;
	private TimerTask sendTask;
	private E_Song _model;
	/**
	 * Latest status, kept so a newly loaded list can put it on its first song.
	 */
	private E_CloudSongDownloadStatus _status;
	private List<E_Song> kList = new ArrayList<E_Song>();
	private List<E_Song> tempList = null;
	/**
	 * Set by each loadData so the next 2012 result replaces the list even when Page is above 1.
	 */
	private boolean _clearList = false;
	private boolean isRefreshDownloadList = false;
	/**
	 * Shared by the row buttons and the title-bar button and told apart by id; row views carry
	 * their song in the tag.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_right_del:
				_model = getInstanceByViewE(v.getTag());
				if (_model != null) {
					_AnimText = "-1";
					showAddAnim(v);
					cloudSongDownloadDel((int) _model.SongNo, false);
				}
				break;
			case R.id.ll_right_first:
				_model = getInstanceByViewE(v.getTag());
				if (_model != null) {
					// The second argument true moves the song to the front, and false deletes it.
					_AnimText = "↑";
					showAddAnim(v);
					cloudSongDownloadDel((int) _model.SongNo, true);
				}
				break;
			case R.id.ll_song_download_list:
				toDownComplete();
				break;
			}
		}
	};
	private Timer timer = new Timer();
	/**
	 * Timer ticks since the last list refresh. refreshSize is 0 until the first list arrives, then
	 * 5, so the list is refreshed on every 6th tick.
	 */
	private int refreshCount = 0;
	private int refreshSize = 0;
	/**
	 * Song numbers from the latest list message; when empty, loadData reports an empty result
	 * without a request.
	 */
	private List<Long> songNoList = new ArrayList<Long>();

	@Override
	protected void initial() {
		super.initial();
		load(R.layout.a_me_downlist);
		Eview.setText(R.id.tv_main_title, R.string.title_me_song_download_list);
		LinearLayout ll_right_contains = Eview
				.get(R.id.ll_title_right_contains);
		ll_right_contains.removeAllViews();
		LinearLayout ll_song_download_list = Eview
				.get(R.id.ll_song_download_list);
		ll_song_download_list.getParent();
		// The button is detached from its place in the layout first, since Android will not add a
		// view that still has a parent.
		Eview.removeSelf(R.id.ll_song_download_list);
		ll_right_contains.addView(ll_song_download_list);
		Eview.showView(R.id.ll_song_download_list);
		Eview.setOnClickListener(R.id.ll_song_download_list, onClick);
		atLeastCount = 0;
		// One request of 1000 songs loads the whole queue as a single page.
		PageCount = 1000;
	}

	@Override
	protected void initialValue() {
		super.initialValue();
		bSong = new B_Song(this);
		bSong.setRequestHandler(_requestHandler);
		_listView = Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);
		_adapter = new SongCloudDownItemAdapter(this, kList);
		_listView.setAdapter(_adapter);
		_adapter.setDefaultStatus(getString(R.string.tv_download_wait));
		_adapter.setOnClickListener(onClick);
		linkStatus();

		// A linked machine shows a checking message until the first reply; without a link the
		// not-linked text shows at once with a count of 0.
		if (machineIsLink) {
			Eview.setText(R.id.tv_page_load, R.string.tv_download_check);
			Eview.showView(R.id.rl_loading_contains);
		} else {
			Eview.setText(R.id.tv_page_none_data,
					R.string.dialog_none_data_nulink);
			loadDataFinish(0);
		}
		addLoadMoreListener();
	}

	@Override
	protected void loadData() {
		super.loadData();
		_clearList = true;
		if (songNoList.size() >= 1)
			bSong.getSongOrderListCallBack(songNoList, 1, PageCount);
		else
			onRequestSuccess(2012, null, null);
	}

	@Override
	protected void loadDataFinish(int count) {
		if (count > 0) {
			Eview.hideView(None_DataLayoutID);
		} else {
			Eview.showView(None_DataLayoutID);
		}
	}

	@Override
	protected void onServiceConnectedMethod(ComponentName name,
			IBinder service, SendCommonService _service) {
		load();
	}

	private void load() {
		if (!isRefreshDownloadList) {
			isRefreshDownloadList = true;
			_mainService.RefreshSongDownloadList();
		}
		if (_mainService != null) {
			_mainService.refreshCloudSongDownLoadStatus();
			_mainService.refreshCloudSongDownLoadList();
		}
		// A TimerTask cannot be scheduled twice and a cancelled Timer cannot take new tasks, so
		// both are replaced before scheduling. The task runs on the Timer's own thread every 1000
		// ms.
		getTimeTask();
		timer.cancel();
		timer = new Timer();
		timer.schedule(sendTask, 0, 1000);
	}

	private void getTimeTask() {
		if (sendTask != null) {
			sendTask.cancel();
		}
		sendTask = new TimerTask() {
			@Override
			public void run() {
				sendHeartBeats();
			}

		};
	}

	public void sendHeartBeats() {
		if (_mainService != null) {
			_mainService.refreshCloudSongDownLoadStatus();
		}
		// With refreshSize 5 the count runs 1 to 6; at 6 it is reset and the list is refreshed, so
		// the list is asked for every 6 seconds.
		if (refreshCount > refreshSize) {
			refreshCount = 0;
			if (_mainService != null) {
				_mainService.refreshCloudSongDownLoadList();
			}
		}
		refreshCount++;
	}

	private void toDownComplete() {
		Intent intent = new Intent(this, MeDownCompleteActivity.class);
		startActivity(intent);
		addActivity(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRequestSuccess(int code, Object obj, Object param) {
		super.onRequestSuccess(code, obj, param);
		switch (code) {
		case 2012:
			setLoadStatus(false);
			tempList = (List<E_Song>) obj;
			// Clears when this is the first page or when loadData forced a fresh list.
			if (Page == 1 || _clearList) {
				_clearList = false;
				kList.clear();
				_adapter.notifyDataSetChanged();
			}
			if (tempList != null && tempList.size() > 0) {
				kList.addAll(tempList);
				// The first queued song gets the latest status stored by showStatus.
				if (kList.get(0) != null)
					kList.get(0).DownloadSongStatus = _status;
				_adapter.notifyDataSetChanged();
			} else {
				loadDataFinish(false);
			}
			loadDataFinish(kList.size());
			break;
		}
	}

	private void showStatus(E_CloudSongDownloadStatus status) {
		if (status != null) {
			// 0 sets the nothing-to-download text, 1 the downloading text and hides the empty
			// layout, 2 the done text and shows it; other values are only stored.
			if (status.ListDownloadStatus == 0) {
				Eview.setText(R.id.tv_page_none_data,
						R.string.tv_download_nothing);
			} else if (status.ListDownloadStatus == 1) {
				Eview.setText(R.id.tv_page_none_data,
						R.string.tv_download_downloading);
				Eview.hideView(None_DataLayoutID);
			} else if (status.ListDownloadStatus == 2) {
				Eview.setText(R.id.tv_page_none_data,
						R.string.tv_download_done);
				Eview.showView(None_DataLayoutID);
			}
			_status = status;
			if (kList != null && kList.size() > 0) {
				kList.get(0).DownloadSongStatus = status;
				_adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the once-a-second requests once the screen is gone.
		timer.cancel();
	}

	@Override
	protected void onHandlerListener(int what, boolean status, Object obj) {
		super.onHandlerListener(what, status, obj);
		switch (what) {
		case MachineCommon.Common_CloudSongDownloadStatus:
			Eview.hideView(R.id.rl_loading_contains);
			showStatus((E_CloudSongDownloadStatus) obj);
			break;
		case MachineCommon.Common_CloudSongDownloadList:
			Eview.hideView(R.id.rl_loading_contains);
			// After the first list arrives, list refreshes slow to every 6th tick.
			refreshSize = 5;
			songNoList = (List<Long>) obj;
			loadData();
			break;
		}
	}
}
