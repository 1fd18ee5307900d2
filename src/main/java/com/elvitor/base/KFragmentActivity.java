/*
 * Base FragmentActivity with the same analytics, toast and back-key handling as the plain Activity
 * base. It adds a static list of Activities that any subclass can register, unregister or finish
 * all at once. Two generic helpers cast an arbitrary object, or a ViewE's Tag, to whatever type
 * the caller assigns the result to.
 */
package com.elvitor.base;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.elvitor.common.ToastCommon;
import com.elvitor.dbase.ViewE;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class KFragmentActivity extends FragmentActivity implements UmengAgent{
	protected ToastCommon toastCommon;
	protected ViewE Eview;
	
	protected void initial(){
		initialToast();
	}
	
	protected void initialValue(){
		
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
	@Override
	public void umengAgentResume() {
		MobclickAgent.onResume(this);
	}

	@Override
	public void umengAgentPause() {
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化吐司
	 */
	private void initialToast(){
		if(toastCommon==null){
			toastCommon = ToastCommon.model(KFragmentActivity.this);
		}
	}
	
	/**
	 * Unlike the plain Activity base, this silently drops the message while toastCommon is still
	 * null, that is, before initial() or the first onResume.
	 */
	protected void showMsg(String message){
		if(toastCommon!=null){
			toastCommon.show(message);
		}
	}
	
	protected void showMsg(String message,int duration){
		if(toastCommon!=null){
			toastCommon.show(message,duration);
		}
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
	
	/****************************** Activity Management ******************************/
		
		public static List<Activity> aList = new ArrayList<Activity>();
		
		protected void addActivity(Activity aActivity) {
			// The contains check keeps each Activity in the list at most once.
			if (!aList.contains(aActivity))
				aList.add(aActivity);
		}
		
		protected void removeActivity(Activity aActivity) {
			if (aList.contains(aActivity))
				aList.remove(aActivity);
		}
		
		protected void closeAll() {
			for( int i = 0; i < aList.size(); i++ ) {
				Activity aActivity = aList.get(i);
				if ( aActivity != null && !aActivity.isFinishing() )
					aActivity.finish();
				
				// Removing shifts later entries down, so i-- keeps the loop on the same index
				// until the list is empty. For example, with [A, B]: A is finished and removed,
				// the list becomes [B] and i returns to 0; then B is handled and the list is
				// empty.
				aList.remove(aActivity);
				i--;
			}
		}
	/***********************************************************************/

		@SuppressWarnings("unchecked")
		public <T> T getInstance(Object obj){
			// Because of erasure this cast is unchecked here; a wrong type shows up as a
			// ClassCastException where the caller assigns the result.
			return (T)obj;
		}

		@SuppressWarnings("unchecked")
		public <T> T getInstanceByViewE(Object obj){
			T result=null;
			// Any non-ViewE object, or a ViewE with a null Tag, yields null.
			if(obj instanceof ViewE){
				ViewE view=(ViewE) obj;
				if(view.Tag!=null){
					result=(T)view.Tag;
				}
			}
			return result;
		}
}
