/*
 * Splash screen that loads default settings and the language, then after 500 ms starts either the
 * one-time start guide or MainActivity and finishes itself.
 */
package com.elvitor.phone.android.iktv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elvitor.base.KActivity;
import com.elvitor.common.Common;
import com.elvitor.common.LanguageCommon;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ViewE;

public class StartActivity extends KActivity
{
	
	private String _First_Start="App_Is_First_Start";
	private boolean toNext=false;
	private SharePreCommon shareCommon;
	
	private ImageView iv_logo;
	private ImageView iv_text;
	private boolean isClick=false;
	private ViewE Eview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
		setContentView(R.layout.a_start_new);
		Eview = new ViewE(getWindow());
		
		/**
		 * 加载默认参数设置
		 */
		Common.Load(this);
		
		LanguageCommon lCommon=new LanguageCommon(this);
		lCommon.setLanguage();
		
		shareCommon = SharePreCommon.model(this);
		// The delay keeps the splash visible before Adjust runs on the main thread.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run()
			{
				Adjust();
			}
		}, 500);
	}
	
	public void Adjust()
	{
		// toNext makes Adjust act only once even if it is called again.
		if(!toNext)
		{
			toNext=true;
			Intent localIntent = new Intent();
			boolean showStartGuide=shareCommon.getBoolean("P_AppStartGuide_05", true);
			
			if(showStartGuide)
			{
				// The flag is cleared before leaving, so the guide opens only while
				// P_AppStartGuide_05 is unset or true; later launches go straight to MainActivity.
				shareCommon.putBoolean("P_AppStartGuide_05", false);
				localIntent.setClass(this, StartGuideActivity.class);
			}
			else
			{
				localIntent.setClass(this, MainActivity.class);
			}
			startActivity(localIntent);
			finish();
			// Called after startActivity and finish so this custom pair replaces the default
			// transition.
			overridePendingTransition(R.anim.a_main_page_enter, R.anim.a_start_page_exit);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}

}
