/*
 * Wraps a WebView: the constructor stores the view and context, then init configures caching,
 * JavaScript, the two clients and the scroll bars. loadUrl loads a page, and javaScript calls a
 * named script function by loading a javascript: URL built from its arguments.
 */
package com.elvitor.control.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewScriptApi {
	public WebViewScriptApi(WebView webView, Context c) {
		this.mWebView = webView;
		this.mContext = c;
		// init reads both fields, so they must be assigned before this call.
		init();
	}

	@SuppressLint("JavascriptInterface")
	protected void init() {
		mWebView.getSettings().setAppCacheEnabled(true);
		// The cache cap of 6291456 bytes is 6 x 1024 x 1024, and the cache mode prefers cached
		// copies over the network.
		mWebView.getSettings().setAppCacheMaxSize(6291456L);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setAppCachePath("/sdcard/lkb/");
		mWebView.getSettings().setDatabaseEnabled(true);

		mWebView.setWebViewClient(new WebViewClientApi());
		mWebView.setWebChromeClient(new WebChromeClientApi(mContext));

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setScrollbarFadingEnabled(false);
		mWebView.setScrollContainer(true);
		mWebView.setSelected(false);

		mWebView.getSettings().setBuiltInZoomControls(false);

		// This second style call overrides the inside-overlay style set above, so outside overlay
		// is the one that takes effect.
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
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
