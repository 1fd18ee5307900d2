package com.elvitor.control.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewScriptApi {
	public WebViewScriptApi(WebView webView, Context c) {
		this.mWebView = webView;
		this.mContext = c;
		init();
	}

	@SuppressLint("JavascriptInterface")
	protected void init() {
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAppCacheMaxSize(6291456L);
		mWebView.getSettings().setCacheMode(1);
		mWebView.getSettings().setAppCachePath("/sdcard/lkb/");
		mWebView.getSettings().setDatabaseEnabled(true);

		mWebView.setWebViewClient(new WebViewClientApi());
		mWebView.setWebChromeClient(new WebChromeClientApi(mContext));

		mWebView.setScrollBarStyle(0);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setScrollbarFadingEnabled(false);
		mWebView.setScrollContainer(true);
		mWebView.setSelected(false);

		mWebView.getSettings().setBuiltInZoomControls(false);

		mWebView.setScrollBarStyle(33554432);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	WebView mWebView;
	private Context mContext;

	public void javaScript(String methodName, Object... parameter) {
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		sb.append(methodName);
		sb.append("(");
		for (int i = 0, n = parameter.length; i < n; i++) {
			if (i > 0) {
				sb.append(",");
			}
			// a script string literal; "%" too, as a javascript: URL is percent-decoded
			sb.append(JSONObject.quote(String.valueOf(parameter[i])).replace("%", "\\u0025"));
		}
		sb.append(")");
		mWebView.loadUrl(sb.toString());
	}
}
