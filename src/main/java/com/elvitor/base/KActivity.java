/*
 * Base Activity that links lifecycle callbacks to analytics calls and lazily builds a toast
 * helper. It sends both the hardware back key and a back-button click through one overridable
 * back(). Page timing starts in onStart and ends in onDestroy, where the ViewE held in Eview is
 * also disposed.
 */
package com.elvitor.base;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.elvitor.common.ToastCommon;
import com.elvitor.dbase.ViewE;
import com.umeng.analytics.MobclickAgent;

public abstract class KActivity extends Activity implements UmengAgent  {

	protected ToastCommon toastCommon;
	protected ViewE Eview;
	
	/**
	 * Subclasses call this when they need a toast before onResume, because showMsg uses
	 * toastCommon without a null check.
	 */
	protected void initial() {
		initialToast();
	}
	
	protected void initialValue() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		initialToast();
		umengAgentResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		umengAgentPause();
	}

	@Override
	public void umengAgentResume() {
		MobclickAgent.onResume(this);
	}

	@Override
	public void umengAgentPause() {
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(Eview!=null){
			Eview.dispose();
		}
		MobclickAgent.onPageEnd(getClass().getName());
	}
	
	/**
	 * 初始化吐司
	 */
	private void initialToast(){
		if(toastCommon==null){
			toastCommon = ToastCommon.model(KActivity.this);
		}
	}
	
	protected void showMsg(String message){
		toastCommon.show(message);
	}
	
	protected void showMsg(String message,int duration){
		toastCommon.show(message,duration);
	}
	
	/**
	 * 返回上一页面
	 */
	public void menu_back_click(View v) {
		back();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// The back key is always consumed and handed to back(); every other key falls through to
		// the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back();
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 表示返回上一页
	 * 
	 */
	protected void back() {
		finish();
	}
	

}
