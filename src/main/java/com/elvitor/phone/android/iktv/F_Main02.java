/*
 * Song-selection home page: each registered tile opens its own activity through an explicit
 * Intent, and the link-status label is refreshed from shared preferences on every resume. The view
 * is inflated once and cached, so the click wiring in initial happens a single time per instance;
 * initialValue does nothing because all setup is done in initial.
 */
package com.elvitor.phone.android.iktv;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvitor.base.KFragment;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ViewE;
import com.elvitor.song.SearchActivity;
import com.elvitor.song.SingerCategoryListActivity;
import com.elvitor.song.SongCategoryActivity;
import com.elvitor.song.SongDanceActivity;
import com.elvitor.song.SongLanguageActivity;
import com.elvitor.song.SongListNewActivity;
import com.elvitor.song.SongTopActivity;
import com.zxing.qrcode.ScanQRcodeActivity;

public class F_Main02 extends KFragment implements View.OnClickListener {
	private final String TAG = F_Main02.class.getSimpleName();
	/**
	 * Reused holder; each click replaces it with a new Intent before starting the activity.
	 */
	private Intent mIntent;
	private SharePreCommon ShareCommon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.f_main_item02, container, false);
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
		Eview.setText(R.id.tv_main_title, R.string.title_choosesong_text);
		Eview.setOnClickListener(R.id.ll_home_link_to, this);
		Eview.setOnClickListener(R.id.llr_search, this);
		Eview.setOnClickListener(R.id.ll_home_menu01, this);
		Eview.setOnClickListener(R.id.ll_home_menu02, this);
		Eview.setOnClickListener(R.id.ll_home_menu03, this);
		Eview.setOnClickListener(R.id.ll_home_menu04, this);
		Eview.setOnClickListener(R.id.ll_home_menu05, this);
		Eview.setOnClickListener(R.id.ll_home_menu06, this);
	}

	@Override
	protected void initialValue() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here, and not only at creation, makes the label follow a link made elsewhere,
		// for example after returning from the scan screen opened by ll_home_link_to.
		checkLinkStatus();
	}

	/**
	 * Picks the label text from the stored link flag: true shows tv_home_link_on, false shows
	 * tv_home_link. The same flag is returned to the caller.
	 */
	private boolean checkLinkStatus() {
		boolean machineIsLink = ShareCommon.MachineIsLink();
		if (machineIsLink) {
			Eview.setText(R.id.tv_home_link_status, R.string.tv_home_link_on);
		} else {
			Eview.setText(R.id.tv_home_link_status, R.string.tv_home_link);
		}
		return machineIsLink;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup goes through the base class; this page holds no service binding, so nothing else
		// needs releasing.
		removedByParent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ScanQRcodeActivity is started without asking for a result; the label is brought up to
		// date by onResume when this page comes back.
		case R.id.ll_home_link_to:
			mIntent = new Intent();
			mIntent.setClass(mActivity, ScanQRcodeActivity.class);
			startActivity(mIntent);
			break;
		case R.id.llr_search: // 搜索
			mIntent = new Intent();
			mIntent.setClass(mActivity, SearchActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_home_menu01: // 按语言查找
			mIntent = new Intent();
			mIntent.setClass(mActivity, SongLanguageActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_home_menu02: // 本月热歌
			mIntent = new Intent();
			mIntent.setClass(mActivity, SongTopActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_home_menu03: // 新品上架
			mIntent = new Intent();
			mIntent.setClass(mActivity, SongListNewActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_home_menu04: //按歌手查找
			mIntent = new Intent();
			mIntent.setClass(mActivity, SingerCategoryListActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_home_menu05: //舞曲
			mIntent = new Intent();
			mIntent.setClass(mActivity, SongDanceActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_home_menu06: //分类
			mIntent = new Intent();
			mIntent.setClass(mActivity, SongCategoryActivity.class);
			startActivity(mIntent);
			break;
		}
	}
}
