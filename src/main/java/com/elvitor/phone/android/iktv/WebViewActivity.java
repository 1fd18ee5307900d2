/*
 * Shows a web page in a WebView_F fragment; the URL comes from the Url extra, the title from Title
 * or, with TitleFollowPage, from each loaded page. A popup menu opened from the title bar offers a
 * refresh and is kept informed of the current URL. Back, by key or button, goes through
 * onKeyBackToDefault and closes the screen only when it returns true, first starting MainActivity
 * when toMainPage is set.
 */
package com.elvitor.phone.android.iktv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvitor.base.KFragmentActivity;
import com.elvitor.common.MichJs;
import com.elvitor.common.SkipCommon;
import com.elvitor.common.WbMenuSelectPopup;
import com.elvitor.dbase.ViewE;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends KFragmentActivity
{
	
	private WebView_F fwbView;
	private String url;
	private MichJs _michJS;
    private ViewE Eview;
	private TextView tv_title;
	private String mTitle;
	private WbMenuSelectPopup wbPopup;
	private boolean toMainPage;
	private String _Url = "";
	private Handler _loadHandle = new Handler();
	private boolean titleFollowPage =false;
	
	private Pattern patternWeixin = Pattern.compile("^(http://|https://)weixin.qq.com/.*");
	private Matcher matcher;
	private String resultText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_web_view);
		initial();
		initialValue();
	}
	
	
    
	//微信链接交由 SkipCommon 打开
	protected void initialweixin()
	{
		_Url = getIntent().getStringExtra("Url");
		matcher=patternWeixin.matcher(_Url);
		if(matcher.matches())
		{
 			SkipCommon.model().openUrl(this, _Url, true);
		}
	}
	@Override
	protected void initial()
	{
		Eview=new ViewE(getWindow());
		tv_title=(TextView)findViewById(R.id.tv_title);
		toMainPage = getIntent().getBooleanExtra("toMainPage", false);
		Eview.setOnClickListener(R.id.ll_title_right_contains, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showMenu();
			}
		});
		// Created once and shared by showMenu and the page-finished callback.
		if(wbPopup==null)
		{
			wbPopup=new WbMenuSelectPopup(this);
			wbPopup.setMenuClick(menuClick);
		}
	}
	private void showMenu()
	{
		wbPopup.showAtLocation(Eview.<View>get(R.id.ll_main_contains), Gravity.BOTTOM,0,0);
	}

	@Override
	protected void initialValue()
	{
		_michJS=new MichJs(this);
		tv_title.setText("");
		mTitle = getIntent().getStringExtra("Title");
		titleFollowPage= getIntent().getBooleanExtra("TitleFollowPage", false);
		// A null or empty Title leaves the title blank.
		if (mTitle != null && !"".equals(mTitle))
			tv_title.setText(mTitle);
		_Url=getIntent().getStringExtra("Url");
		fwbView=new WebView_F();
		FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in ll_main_contains.
		ftrans.replace(R.id.ll_main_contains, fwbView);
		ftrans.commit();
		fwbView.setOnPageFinished(new WebView_F.IOnPageFinished()
		{
			@Override
			public boolean onPageFinished(WebView view, String url)
			{
				String title=view.getTitle();
				
				if(titleFollowPage && title!=null && !"".equals(title))
				{
					tv_title.setText(title);
				}
				// Passes the URL that just finished loading, which may differ from the starting
				// one, so the menu acts on the page shown.
				wbPopup.setCurrentUrl(url);
				return false;
			}
		});
		// commit only schedules the transaction, so the JavaScript bridge and the load are posted
		// to run later on the main thread instead of immediately.
		_loadHandle.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				// Pages reach _michJS under the name MichClient.
				fwbView.addJavascriptInterface(_michJS, "MichClient");
				fwbView.loadUrl(_Url);
			}
		}, 1);
		wbPopup.setCurrentUrl(_Url);
	}
	private View.OnClickListener menuClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.ll_web_menu_refresh://刷新页面
					fwbView.refresh();
					break;
				default:
					break;
			}
		}
	};
	public void btn_return_click(View v)
	{
		backToMainActivity();
	}
	
	private void backToMainActivity()
	{
		//检查页面是否需要返回上一页，如果不需要如下执行，需要不做任何操作
		if(fwbView.onKeyBackToDefault(KeyEvent.KEYCODE_BACK, null))
		{
			// Reached only when the fragment reports nothing to go back to.
			if(toMainPage)
			{
				Intent intent = new Intent(this, MainActivity.class);
		        startActivity(intent);
			}
	        finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag=false;
		// The back key is always consumed here, so it never reaches the default handling;
		// backToMainActivity decides whether the screen closes.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			backToMainActivity();
			flag=true;
		}
		else
		{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
}
