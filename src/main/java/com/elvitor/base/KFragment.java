/*
 * Base support Fragment that stores its host Activity in onAttach. Analytics resume/pause and lazy
 * toast creation both use that Activity, so neither works before onAttach. Page timing is reported
 * from onStart to onDestroy under the runtime class name. getView(int) looks views up through the
 * optional ViewE.
 */
package com.elvitor.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.elvitor.common.ToastCommon;
import com.elvitor.dbase.ViewE;
import com.umeng.analytics.MobclickAgent;

public abstract class KFragment extends Fragment implements UmengAgent{
	protected ViewE Eview;
	protected boolean bindServiceStatus = false;
	protected View mView;
	protected ToastCommon toastCommon;
	protected Activity mActivity;
	
	protected void initial() {
		initialToast();
		
	}
	protected void initialValue() {
	}

	/**
	 * Overloads the no-arg Fragment method and returns null when Eview has not been set.
	 */
	public View getView(int id) {
		View result=null;
		if(Eview!=null){
			result=Eview.get(id);
		}
		return result;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=activity;
	}
	@Override
	public void onResume() {
		super.onResume();
		initialToast();
		umengAgentResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		umengAgentPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		MobclickAgent.onPageStart(getClassName());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MobclickAgent.onPageEnd(getClassName());
	}
	
	/**
	 * Requires mView to be set and attached to a ViewGroup parent; otherwise the cast or the
	 * removeView call fails.
	 */
	protected void removedByParent(){
		ViewGroup vg=(ViewGroup) mView.getParent();
		vg.removeView(mView);
	}
	
	@Override
	public void umengAgentResume() {
	    MobclickAgent.onResume(mActivity);	
	}
	@Override
	public void umengAgentPause() {
		MobclickAgent.onPause(mActivity);
	}
	
	protected String getClassName(){
		return getClass().getName();
	}
	
	private void initialToast(){
		if(toastCommon==null){
			// Uses mActivity from onAttach, so this must not run before the fragment is attached.
			toastCommon = ToastCommon.model(mActivity);
		}
	}
	
	protected void showMsg(String message){
		toastCommon.show(message);
	}
	
	protected void showMsg(String message,int duration){
		toastCommon.show(message,duration);
	}

}
