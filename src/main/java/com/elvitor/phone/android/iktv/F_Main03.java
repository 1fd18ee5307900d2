/*
 * Live-page fragment that checks whether the linked machine has a live stream address and offers
 * barrage and live-video entries. On each resume it binds SendCommonService and, if the stored
 * connecting flag is set, asks R_LiveInfo for the play URL using the scanned serial number. The
 * RequestHandler stores the answer in liveUrl and switches which status label is shown, and toLive
 * later reads liveUrl to choose between a web view and PlayActivity. Once the service connects, a
 * barrage check is started, and its completion event, delivered through IMachineListener, reveals
 * the barrage start button.
 */
package com.elvitor.phone.android.iktv;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvitor.base.KFragment;
import com.elvitor.common.SkipCommon;
import com.elvitor.datareq.R_LiveInfo;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.SharePreHelper;
import com.elvitor.dbase.ViewE;
import com.elvitor.interaction.BarrageCommon;
import com.elvitor.live.BarrageActivity;
import com.elvitor.live.PlayActivity;
import com.elvitor.network.common.EntityBase;
import com.elvitor.network.common.RequestHandler;
import com.elvitor.network.request.HttpResponseParam;
import com.elvitor.service.IMachineListener;
import com.elvitor.service.SendCommonBinder;
import com.elvitor.service.SendCommonService;

public class F_Main03 extends KFragment implements View.OnClickListener {
	private final String TAG = F_Main03.class.getSimpleName();
	/**
	 * Request helper built in initialValue with the handler below; requestData makes no request
	 * while it is null.
	 */
	private R_LiveInfo rLive;
	private SharePreHelper shareH;
	private SendCommonService _mainService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.f_main_item03, container, false);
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
		Eview.setText(R.id.tv_main_title, R.string.title_live_text);
		Eview.setOnClickListener(R.id.ll_barrage_start, this);
		Eview.setOnClickListener(R.id.ll_live_video, this);
		Eview.setOnClickListener(R.id.ll_live_camera_show, this);
	}

	@Override
	protected void initialValue() {
		rLive = new R_LiveInfo(mActivity, handler);
	}

	/**
	 * No request is made unless the machine is marked as connecting, so in that case the status
	 * labels keep their previous state.
	 */
	public void requestData() {
		if (rLive != null) {
			boolean isConn = SharePreCommon.model(mActivity)
					.MachineIsConnecting();
			if (isConn) {
				String sn = SharePreCommon.model(mActivity).getQRScanSN();
				rLive.getLivePlayUrl(sn);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent bindIntent = new Intent(mActivity, SendCommonService.class);
		bindServiceStatus = mActivity.bindService(bindIntent, _connect,
				Context.BIND_AUTO_CREATE);
		// Called after binding so that each return to this page requests the URL again.
		requestData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private RequestHandler handler = new RequestHandler() {

		@Override
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			EntityBase model = (EntityBase) obj;
			// Example: resultStatus true with a non-empty string shows the play button (1). True
			// with a null or empty string, or false, shows the no-live label (0), and a false
			// result also clears any earlier URL.
			if (model.resultStatus) {
				liveUrl = (String) model.obj;
				if (liveUrl != null && !"".equals(liveUrl)) {
					showLivePlay(1);
				} else {
					showLivePlay(0);
				}
			} else {
				liveUrl = "";
				showLivePlay(0);
			}
		}

		@Override
		public void onFailure(int code, String msg, HttpResponseParam param) {
			// A failed request only switches the label; liveUrl keeps whatever value it held
			// before.
			showLivePlay(0);
		}
	};
	/**
	 * Shared between the request callback and toLive; an empty value means no stream is known.
	 */
	private String liveUrl = "";

	/**
	 * All three labels are hidden first so only the chosen one ends up visible; an item outside 0
	 * to 2 leaves all of them hidden.
	 */
	private void showLivePlay(int item) {
		Eview.hideView(R.id.tv_live_video_btn);
		Eview.hideView(R.id.tv_live_video_check);
		Eview.hideView(R.id.tv_live_video_none);
		switch (item) {
		case 0:// 没有直播
			Eview.showView(R.id.tv_live_video_none);
			break;
		case 1:// 有直播地址
			Eview.showView(R.id.tv_live_video_btn);
			break;
		case 2:// 检查中
			Eview.showView(R.id.tv_live_video_check);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters before unbinding; _mainService is set, and the listener registered, only in
		// onServiceConnected.
		if (_mainService != null) {
			_mainService.removeIMachineConnection(iconn);
		}
		if (mActivity != null && bindServiceStatus) {
			mActivity.unbindService(_connect);
		}
		removedByParent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_barrage_start:
			toBarrage();
			break;
		case R.id.ll_live_video:
		// Both entries lead to the same live action.
		case R.id.ll_live_camera_show:
			toLive();
			break;
		}
	}

	public void toBarrage() {
		Intent mIntent = new Intent();
		mIntent.setClass(mActivity, BarrageActivity.class);
		startActivity(mIntent);
	}

	public void toLive() {
		// With a stored URL the stream opens in a web view; otherwise PlayActivity is started.
		if (liveUrl != null && !"".equals(liveUrl)) {
			SkipCommon.model().toKWebView(mActivity, liveUrl, "Acme", true);
		} else {
			Intent mIntent = new Intent();
			mIntent.setClass(mActivity, PlayActivity.class);
			startActivity(mIntent);
		}
	}

	// ---------------------主服务连接---------------------
	private ServiceConnection _connect = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			SendCommonBinder sBinder = (SendCommonBinder) service;
			_mainService = sBinder.getService();
			_mainService.addIMachineConnection(iconn);
			// The barrage check starts only after the listener is registered, so its completion
			// event reaches iconn.
			_mainService.checkBarrage();
		}
	};

	private IMachineListener iconn = new IMachineListener() {
		@Override
		public void HandlerListener(int what, boolean status, Object obj) {
			switch (what) {
			case BarrageCommon.Handler_Machine_Barrage_State:// 弹幕检查完成
				// The checking label is swapped for the start button; the status argument is not
				// consulted.
				Eview.hideView(R.id.tv_barrage_check);
				Eview.showView(R.id.ll_barrage_start);
				break;
			}
		}
	};

}
