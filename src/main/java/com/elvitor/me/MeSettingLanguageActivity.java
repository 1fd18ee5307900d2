/*
 * Lets the user pick one of the language rows and marks the pick by showing the second child of
 * that row. On save it switches the app language through LanguageCommon. A successful switch sets
 * RESULT_OK, closes this screen and sends an app restart command. The third row is shown only when
 * Version_IsVietnam is true.
 */
package com.elvitor.me;

import android.view.View;
import android.widget.LinearLayout;

import com.elvitor.common.LanguageCommon;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.interaction.InteractionCommon;
import com.elvitor.phone.android.iktv.MainKActivity;
import com.elvitor.phone.android.iktv.R;

import java.util.Locale;

/**
 * 我的｜系统设置｜语言设置
 */
public class MeSettingLanguageActivity extends MainKActivity implements View.OnClickListener{
	private LanguageCommon lCommon;
	private Locale languageLocale;
	
	private boolean IsVietnam=false;
	
	/************************************Action Override********************************************/
	@Override
	protected void initial() {
		super.initial();
		lCommon=new LanguageCommon(this);
		IsVietnam=SharePreCommon.model(this).Version_IsVietnam();
		load(R.layout.a_me_setting_language);
		Eview.setText(R.id.tv_main_title, R.string.title_me_setting_language);
	}
	
	@Override
	protected void initialValue() {
		super.initialValue();
		
		Eview.setOnClickListener(R.id.ll_set_language_en, this);
		Eview.setOnClickListener(R.id.ll_set_language_zh, this);
		Eview.setOnClickListener(R.id.ll_set_language_vn, this);
		
		Eview.setOnClickListener(R.id.ll_item_save, this);
		Eview.invisibleView(R.id.ll_order_song_list);
		//判断默认选中项
		boolean isEn=lCommon.currentLanguageIsEN();
		// Preselects the current language by calling onClick directly, so languageLocale is always
		// set before save can be tapped.
		if(isEn){
			onClick(Eview.get(R.id.ll_set_language_en));
		}else{
			Locale langu=lCommon.getLanguage();
			// Compared as strings, so any non-English locale other than Locale.CHINA falls to the
			// third row.
			if(langu.toString().equals(Locale.CHINA.toString())){
				onClick(Eview.get(R.id.ll_set_language_zh));
			}else{
				onClick(Eview.get(R.id.ll_set_language_vn));
			}
		}
		//判断是否显示越语
		if(IsVietnam){
			Eview.showView(R.id.ll_set_language_vn);
		}else{
			Eview.hideView(R.id.ll_set_language_vn);
		}	
	}
	
	/**
	 * Marker view currently shown; null until the first selection.
	 */
	private View currentView=null;

	//选择语言
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_set_language_vn:		
			View sView=getChildView(v);
			setCurrentView(sView);		
			languageLocale=Locale.GERMAN;   break;
		case R.id.ll_set_language_zh:
			sView=getChildView(v);
			setCurrentView(sView);			
			languageLocale=Locale.CHINA;   break;
		case R.id.ll_set_language_en:		
			sView=getChildView(v);
			setCurrentView(sView);			
			languageLocale=Locale.ENGLISH;   break;
		
		case R.id.ll_item_save:		changeLanguage();  break;
		}
	}
	
	private View getChildView(View v){
		LinearLayout llView=null;
		if(v instanceof LinearLayout)llView=(LinearLayout)v;
		// Returns the row's second child, or null when the row is not a LinearLayout; in that case
		// setCurrentView only hides the old marker.
		return llView!=null?llView.getChildAt(1):null;
	}
	
	private void setCurrentView(View v){
		if(currentView!=v){
			if(currentView!=null){
				currentView.setVisibility(View.GONE);
			}
			if(v!=null){
				v.setVisibility(View.VISIBLE);
			}
			currentView=v;
		}
	}
	
	public void changeLanguage(){
		Locale cLocale=lCommon.getLanguage();
		// Treated as no change when the choice equals the current locale, or when the current
		// locale is the same object as the default and Chinese is chosen.
		if(cLocale.equals(languageLocale)||(cLocale==Locale.getDefault()&&languageLocale==Locale.CHINA)){
			showMsg(getString(R.string.dialog_set_language_no_change));
		}else{
			lCommon.switchLanguage(languageLocale);
			
			showMsg(getString(R.string.dialog_set_language_tv));
			// Setting RESULT_OK before back lets the settings screen that started this one close
			// itself too.
			setResult(RESULT_OK);
			back();
			
			sendReconnection();
		}
	}
	
	public void sendReconnection(){
		new InteractionCommon().sendAPPRestartCommond(this);
	}
	
}
