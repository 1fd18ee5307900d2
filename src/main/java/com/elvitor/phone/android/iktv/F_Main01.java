/*
 * Control-page fragment that turns taps on its buttons into integer commands sent through a bound
 * SendCommonService, and mirrors machine state that the service pushes back. onResume binds the
 * service; once it connects, the fragment registers its IMachineListener so status updates flow
 * back, and onDestroy unbinds and unregisters. The isMute flag and the rating layout's selected
 * state are both set from those status callbacks, and onClick reads or toggles them. After every
 * click the stored link flag is checked, and when the machine is not linked the link bar is
 * shaken.
 */
package com.elvitor.phone.android.iktv;

import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.elvitor.base.KFragment;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ViewE;
import com.elvitor.interaction.InteractionCommon;
import com.elvitor.interaction.MachineCommon;
import com.elvitor.model.E_MachineStatus;
import com.elvitor.service.IMachineListener;
import com.elvitor.service.SendCommonBinder;
import com.elvitor.service.SendCommonService;

public class F_Main01 extends KFragment implements View.OnClickListener {
	private final String TAG = F_Main01.class.getSimpleName();
	private LinearLayout ll_rating_item;
	private InteractionCommon iComm;
	private SharePreCommon ShareCommon;
	/**
	 * Last mute state reported by the machine; onClick only reads it to choose between two
	 * commands, and only the status listener changes it.
	 */
	public boolean isMute = false;
	
	private Dialog lightDialog;
	
	/**
	 * Null until onServiceConnected runs; every send goes through sendCommon, which drops commands
	 * while this is still null.
	 */
	private SendCommonService sendService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and cached in mView, so initial and initialValue run once per
		// fragment instance even if the view is requested again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.f_main_item01, container, false);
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
		ShareCommon = SharePreCommon.model(mActivity);
		Eview.setText(R.id.tv_main_title, R.string.title_control_text);
	}

	@Override
	protected void initialValue() {
		ll_rating_item = Eview.get(R.id.ll_rating_item);
		Eview.setOnClickListener(R.id.mf_item01_item01, this);
		Eview.setOnClickListener(R.id.mf_item01_item02, this);
		Eview.setOnClickListener(R.id.mf_item01_item03, this);
		Eview.setOnClickListener(R.id.mf_item01_item04, this);
		Eview.setOnClickListener(R.id.mf_item02_item01, this);
		Eview.setOnClickListener(R.id.mf_item02_item02, this);
		Eview.setOnClickListener(R.id.mf_item02_item03, this);
		Eview.setOnClickListener(R.id.mf_item03_item01, this);
		Eview.setOnClickListener(R.id.mf_item03_item02, this);
		Eview.setOnClickListener(R.id.mf_item03_item03, this);
		Eview.setOnClickListener(R.id.mf_item03_item04, this);
		
		Eview.setOnClickListener(R.id.mf_item04_item06, this);
		Eview.setOnClickListener(R.id.mf_item04_item07, this);
		Eview.setOnClickListener(R.id.mf_item_mute, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent bindIntent = new Intent(mActivity, SendCommonService.class);
		// Binding happens on every resume; the returned flag is what onDestroy checks before
		// unbinding.
		bindServiceStatus = mActivity.bindService(bindIntent, _connect,Service.BIND_AUTO_CREATE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// On the first start the service is not yet bound, so registration happens in
		// onServiceConnected instead; this branch only acts on a start after a connection already
		// exists.
		if(sendService != null){
			sendService.addIMachineConnection(iconn);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (bindServiceStatus){
			mActivity.unbindService(_connect);
		}
		removedByParent();
		if(sendService != null){
			sendService.removeIMachineConnection(iconn);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mf_item_mute:
			// Example: if the last status said muted, isMute is true and 105 is sent; otherwise 76
			// is sent. The flag is not flipped here, so it changes only when the next status
			// arrives.
			if(isMute){
				sendCommon(105);
			}else{
				sendCommon(76);
			}
			break;
		case R.id.mf_item04_item06://照明
			if(lightDialog == null){
				lightDialog = new LightDialog().DialogSureBuild(mActivity, this, null);
			}
			if(!lightDialog.isShowing()){
				lightDialog.show();
			}
			break;
		case R.id.mf_item04_item07://开启关闭评分
			// The selection is flipped locally right away; the next status update overwrites it
			// with the machine's reported rating state.
			ll_rating_item.setSelected(!ll_rating_item.isSelected());
			sendCommon(7);
			break;
		case R.id.mf_item01_item01:
			sendCommon(24);
			break;
		case R.id.mf_item01_item02:
			sendCommon(25);
			// Besides the command, a refresh of the ordered-song list is sent through
			// InteractionCommon.
			sendRefreshSongOrderList();
			break;
		case R.id.mf_item01_item03:
			sendCommon(89);
			break;
		case R.id.mf_item01_item04:
			sendCommon(27);
			break;
		case R.id.mf_item02_item01:
			sendCommon(6);
			break;
		case R.id.mf_item02_item02:
			sendCommon(5);
			break;
		case R.id.mf_item02_item03:
			sendCommon(4);
			break;
		case R.id.mf_item03_item01:
			sendCommon(107);//增加背景音乐
			break;
		case R.id.mf_item03_item02:
			sendCommon(106);//降低背景音乐
			break;
		case R.id.mf_item03_item03:
			sendCommon(3);//升降歌调
			break;
		case R.id.mf_item03_item04:
			sendCommon(2);//升降歌调
			break;

		// ----------------------------------------电视控制
		case R.id.mf_item04_item01:
			// 开关电视
			sendCommon(36);
			break;
		case R.id.mf_item04_item02:
			// 电视静音
			sendCommon(35);
			break;
		case R.id.mf_item04_item03:
			// 电视switch+
			sendCommon(33);
			break;
		case R.id.mf_item04_item04:
			// 电视switch-
			sendCommon(32);
			break;
		case R.id.mf_item04_item05:
			// 打开关闭超屏模式
			sendCommon(34);
			break;
		}
		// Runs after every click, whatever the button, so an unlinked machine gives visible
		// feedback even when sendCommon sent nothing.
		checkLinkStatus();
	}

	/**
	 * description:点歌刷新
	 */
	private void sendRefreshSongOrderList() {
		// Created lazily on the first refresh and reused afterwards.
		if(iComm == null){
			iComm = new InteractionCommon();
		}
		iComm.sendRefreshSongOrderListCommond(mActivity);
	}
	
	private void sendCommon(int common){
		if(sendService != null){
			sendService.sendCommon(common);
		}
		
	}

	public void checkLinkStatus() {
		// Reads the link flag from shared preferences rather than asking the service, so it
		// reflects whatever was last stored.
		boolean machineIsLink = ShareCommon.MachineIsLink();
		if (!machineIsLink) {
			startAnima();
		}
	}

	public void startAnima() {
		Animation animation = AnimationUtils.loadAnimation(mActivity,
				R.anim.a_machine_none_link_shake);
		Eview.get(R.id.ll_link).startAnimation(animation);
	}
	
	private ServiceConnection _connect = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to SendCommonBinder, so the bound service must return that type;
			// the listener is registered as soon as the service instance is available.
			SendCommonBinder sBinder = (SendCommonBinder) service;
			sendService = sBinder.getService();
			sendService.addIMachineConnection(iconn);
		}
	};
	
	private IMachineListener iconn = new IMachineListener() {
		@Override
		public void HandlerListener(int what, boolean status, Object obj) {
			switch (what) {
			case MachineCommon.Common_Machine_Status://机器状态
				E_MachineStatus eMachine = (E_MachineStatus) obj;
				if(eMachine != null){
					// Only a change in mute state produces a message: muted shows a notice,
					// unmuted shows the current Volumn value. A repeated identical status stays
					// silent.
					if(eMachine.isMute() != isMute){
						isMute = eMachine.isMute();
						if(isMute){
							showMsg("静音已开启");
						}else{
							showMsg("音量:" + eMachine.Volumn);
						}
					}
				}
				if(eMachine != null){
					// A RatingStatus of 1 selects the rating layout; any other value clears it.
					ll_rating_item.setSelected(eMachine.RatingStatus == 1 ? true : false);
				}
				break;
			}
		}
	};

}
