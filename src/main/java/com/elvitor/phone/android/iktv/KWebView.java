/*
 * Shows a web page inside an activity. The URL, an optional fixed title and a TitleFollowPage flag
 * come from the launching Intent, and a WebViewScriptApi loads the page into the layout's WebView.
 * Tapping the title bar's right area opens a WbMenuSelectPopup. Its refresh item reloads the page,
 * and its copy item gives the popup the WebView's current URL. On every pause and resume, the page
 * gets a javascript onPause()/onResume() call, and then the WebView's own method of the same name
 * is invoked by reflection. onCreate must create Eview before initial() looks up views through it,
 * and initial() must run before initialValue() uses those views.
 */
package com.elvitor.phone.android.iktv;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvitor.base.KActivity;
import com.elvitor.common.WbMenuSelectPopup;
import com.elvitor.control.webview.WebViewScriptApi;
import com.elvitor.dbase.ViewE;

import java.lang.reflect.InvocationTargetException;

public class KWebView extends KActivity{

	private WebView web_view;

	private String _Url = "";
	private String mTitle;
	private boolean titleFollowPage=false;

	private TextView tv_title;
	private WbMenuSelectPopup wbPopup;

	/**
	 * One listener serves both popup items, and any other view id is ignored.
	 */
	private View.OnClickListener menuClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_web_menu_refresh:
				web_view.reload();
				break;
			case R.id.ll_web_menu_copy:
				// After in-page navigation, the WebView's current URL can differ from the starting
				// _Url.
				wbPopup.setCurrentUrl(web_view.getUrl());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_web1_view);

		// Must exist before initial(), because every view lookup goes through Eview.
		Eview = new ViewE(getWindow());

		initial();
		initialValue();
	}

	@Override
	protected void initial() {
		super.initial();

		tv_title = Eview.get(R.id.tv_main_title);
		web_view = Eview.get(R.id.wv_view);
	}

	@Override
	protected void initialValue() {
		super.initialValue();

		// This is null when the Intent has no "Url" extra, and it is passed on unchanged to
		// loadUrl and the popup.
		_Url = getIntent().getStringExtra("Url");
		

		// Cleared first, so a null or empty "Title" extra leaves the title blank.
		tv_title.setText("");
		mTitle = getIntent().getStringExtra("Title");
		titleFollowPage=getIntent().getBooleanExtra("TitleFollowPage", false);
		
		if (mTitle != null && !"".equals(mTitle)) {
			tv_title.setText(mTitle);
		}

		WebViewScriptApi api = new WebViewScriptApi(web_view, this);
		api.loadUrl(_Url);
		
		Eview.setOnClickListener(R.id.ll_title_right_contains,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showMenu();
					}
				});

		// The popup is built once and reused, so a repeated initialValue() call does not create a
		// second one.
		if (wbPopup == null) {
			wbPopup = new WbMenuSelectPopup(this);
			wbPopup.setMenuClick(menuClick);
		}

		// Seeds the popup with the starting URL, and the copy item later replaces it with the
		// page's current URL.
		wbPopup.setCurrentUrl(_Url);
	}
	
	/**
	 * Tells the page script first, then pauses the WebView itself; the method is found by name at
	 * runtime, and any reflective failure is only printed, so the activity's pause still
	 * completes.
	 */
	public void webViewOnPause() {
		web_view.loadUrl("javascript:onPause()");
		try {
			web_view.getClass().getMethod("onPause")
					.invoke(web_view, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of webViewOnPause: the script's onResume() is called, then the WebView's onResume by
	 * reflection, and failures are printed and swallowed.
	 */
	public void webViewOnResume() {
		web_view.loadUrl("javascript:onResume()");
		try {
			web_view.getClass().getMethod("onResume")
					.invoke(web_view, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		// Also runs on the first resume after onCreate, so the page gets onResume() right after
		// loading begins.
		webViewOnResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		webViewOnPause();
	}


	/**
	 * Anchored to the bottom of the main container with no offset.
	 */
	private void showMenu() {

		wbPopup.showAtLocation(Eview.<View>get(R.id.ll_main_contains),
				Gravity.BOTTOM, 0, 0);
	}
}
