/*
 * Scans for machines on the network and lets the user pick one to link to. Once the service binds,
 * load() clears old replies, broadcasts, and starts a timer that rebroadcasts every two seconds.
 * Replies arrive through onHandlerListener and refill kList and the adapter. After the fifth timer
 * broadcast the timer stops and searchDone reports the result. Tapping a row's right button stores
 * its IP and SN and opens a dialog. The dialog can send commands to that machine or confirm, which
 * saves the address, requests a reconnection and closes with RESULT_OK.
 */
package com.elvitor.live;

import android.app.Dialog;
import android.content.ComponentName;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvitor.adapter.ConnItemAdapter;
import com.elvitor.common.DialogCommon;
import com.elvitor.data.B_Song;
import com.elvitor.dbase.ViewE;
import com.elvitor.interaction.InteractionCommon;
import com.elvitor.interaction.MachineCommon;
import com.elvitor.model.E_CloudSongDownloadStatus;
import com.elvitor.model.E_ConnReply;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.service.SendCommonService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoSearchMachineActivity extends MListActivity {

	private B_Song bSong;

	private List<E_ConnReply> kList = new ArrayList<E_ConnReply>();
	private Timer timer = new Timer();
	private TimerTask sendTask;
	private Handler timeHandler = new Handler();
	private int refreshCount = 0;
	private int refreshSize = 3;

	private String _defaultIP = null;

	private ConnItemAdapter _adapter;
	private Dialog _tDialog;
	private E_CloudSongDownloadStatus _status;

	@Override
	protected void initial() {
		super.initial();
		load(R.layout.a_other_autosearch);
		Eview.setText(R.id.tv_main_title, R.string.title_search_machine);
		Eview.invisibleView(R.id.ll_title_right_contains);
		// Zero lets the search screen show an empty result without a minimum item count.
		atLeastCount = 0;
	}

	@Override
	protected void initialValue() {
		super.initialValue();
		bSong = new B_Song(this);

		_listView = Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);

		_adapter = new ConnItemAdapter(this, kList);
		_listView.setAdapter(_adapter);
		_adapter.setOnClickListener(_itemClickListener);

		Eview.setText(R.id.tv_page_load, R.string.tv_search_linking);
		Eview.showView(R.id.rl_loading_contains);
	}// initialValue

	@Override
	protected void loadData() {
		super.loadData();
	}

	@Override
	protected void loadDataFinish(int count) {
		if (count > 0)
			Eview.hideView(None_DataLayoutID);
		else
			Eview.showView(None_DataLayoutID);
	}

	@Override
	protected void onServiceConnectedMethod(ComponentName name,
			IBinder service, SendCommonService _service) {
		// The search starts only after binding, because every step of load() goes through
		// _mainService.
		load();
	}

	private void load() {
		// Old replies are cleared first, so a previous scan's machines are not listed again.
		_mainService.sendClearConnReplyList();
		_mainService.sendConnBroadcast();
		getTimeTask();
		// A fresh Timer is needed here because sendHeartBeats cancels the timer, and a cancelled
		// Timer cannot schedule again.
		timer = new Timer();
		timer.schedule(sendTask, 0, 2 * 1000);
	}

	/**
	 * Any earlier task is cancelled before replacing it, so two tasks never broadcast side by
	 * side.
	 */
	private void getTimeTask() {
		if (sendTask != null)
			sendTask.cancel();
		sendTask = new TimerTask() {
			public void run() {
				sendHeartBeats();
			}
		};
	}

	/**
	 * Runs on the Timer thread. refreshCount goes 0 to 3 with no stop, and at 4 the timer is
	 * cancelled. This gives five timer broadcasts plus the one in load, about eight seconds in
	 * all.
	 */
	public void sendHeartBeats() {
		_mainService.sendConnBroadcast();
		if (refreshCount > refreshSize) {
			timer.cancel();
			// searchDone changes views, so it is posted to timeHandler rather than run on the
			// Timer thread.
			timeHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchDone();
				}
			}, 1);
		}
		refreshCount++;
	}

	/**
	 * The loading view is hidden in every case. An empty scan shows the nothing-found text in the
	 * none-data layout.
	 */
	private void searchDone() {
		Eview.hideView(R.id.rl_loading_contains);
		Eview.hideView(None_DataLayoutID);
		if (kList.size() < 1) {
			Eview.setText(R.id.tv_page_none_data, R.string.tv_search_nothing);
			Eview.showView(None_DataLayoutID);
		} else if (kList.size() == 9000) {
			E_ConnReply item = kList.get(0);
			ShareCommon.setQRScanIPAddress(item.IP);
			connection();
		} else {
			loadData();
		}
	}

	public void sendReconnection() {
		InteractionCommon iaction = new InteractionCommon();
		iaction.sendReconnection(this);
		iaction.sendRefreshSongListAfterLinked(this);
		iaction.sendMachineIsConnecting(this);
	}

	@Override
	protected void it_right_btn(View v) {
		// Rows with no matching model are ignored.
		E_ConnReply model = getInstanceByViewE(v.getTag());
		if (model != null) {
			// Only the first tap records the previously stored address. Later taps keep that
			// value.
			if (_defaultIP == null) {
				_defaultIP = ShareCommon.getQRScanIPAddress();
			}
			// The chosen machine is kept in fields, because the dialog buttons and sendCommon read
			// it after this method returns.
			_currentIP = model.IP;
			_currentSN = model.SN;
			showDialog();
		}
	}

	private void showDialog() {
		// The dialog is built once and reused. _item handles both its buttons, so btn_sure reaches
		// the confirm case below.
		if (_tDialog == null)
			_tDialog = DialogCommon
					.model()
					.setProperty(getString(R.string.tv_search_dialog_link),
							getResources().getColor(R.color.main_color))
					.setDialogTitle(getString(R.string.tv_search_dialog_title))
					.DialogBuild(this, testDialog, _item, _item);
		if (!_tDialog.isShowing())
			_tDialog.show();
	}

	private void connection() {
		sendReconnection();
		// The caller gets RESULT_OK only after the reconnection broadcasts have been sent.
		setResult(RESULT_OK);
		back();
	}

	private LinearLayout item01Layout;

	private String _currentIP = null;
	private String _currentSN = null;

	/**
	 * 自定义Dialog
	 */
	private DialogCommon.IDialogComm testDialog = new DialogCommon.IDialogComm() {

		@Override
		public View getView(View v) {
			// The layout is inflated and wired once. Later calls return the same view.
			if (item01Layout == null) {
				item01Layout = (LinearLayout) getLayoutInflater().inflate(
						R.layout.item_search_test, (ViewGroup) v);
				ViewE Ev = new ViewE(item01Layout);
				Ev.setOnClickListener(R.id.ll_titem01, _item);
				Ev.setOnClickListener(R.id.ll_titem02, _item);
				Ev.setOnClickListener(R.id.ll_titem03, _item);
				Ev.setOnClickListener(R.id.ll_titem04, _item);
			}
			return item01Layout;
		}
	};

	private View.OnClickListener _item = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_sure:
				// Saving the IP and SN before connection() lets the reconnection use the chosen
				// machine.
				ShareCommon.setQRScanIPAddress(_currentIP);
				ShareCommon.setQRScanSN(_currentSN);
				connection();
				break;
			case R.id.ll_titem01:
				sendCommon(89);
				break;
			case R.id.ll_titem02:
				sendCommon(25);
				break;
			case R.id.ll_titem03:
				sendCommon(4);
				break;
			case R.id.ll_titem04:
				sendCommon(11);
				break;
			}
		}
	};

	/**
	 * Commands go to the machine picked in it_right_btn. Nothing is sent while the service is
	 * unbound.
	 */
	private void sendCommon(int common) {
		if (_mainService != null)
			_mainService.sendCommon(common, _currentIP);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan timer, so no broadcast or searchDone runs after the screen closes.
		if (timer != null)
			timer.cancel();
	}

	@Override
	protected void onHandlerListener(int what, boolean status, Object obj) {
		super.onHandlerListener(what, status, obj);
		switch (what) {
		case MachineCommon.Common_MachineConnReply: {
			// Each reply replaces the whole list, so the adapter shows only the latest set of
			// machines.
			kList.clear();
			List<E_ConnReply> list = (List<E_ConnReply>) obj;
			if (list != null && list.size() > 0)
				kList.addAll(list);
			_adapter.notifyDataSetChanged();
			if (kList.size() > 0) {
				// The "(n)" placeholder gets the machine count, for example 3 replies turn "(n)"
				// into "3".
				String count = getString(R.string.tv_search_link_count).replace(
						"(n)", "" + kList.size() + "");
				Eview.setText(R.id.tv_page_load, count);
			}
			break;
		}
		}
	}

}// class
