/*
 * Fragment wrapping a JavaScript-enabled WebView. A URL or JavaScript interface can be set before
 * the view exists: it is kept in fields and applied in onCreateView, or applied at once when the
 * WebView is already built. A page-finished listener, if set, is called from the WebViewClient
 * installed there.
 */
package com.elvitor.phone.android.iktv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebView_F extends Fragment {

	public interface IOnPageFinished {
		boolean onPageFinished(WebView view, String url);
	}

	private WebView webView;
	private IOnPageFinished onPageFinished;
	private String mUrl;
	private Object jsObject;
	private String jsName;

	public WebView_F() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_web_view, container, false);
		webView = (WebView) view.findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (onPageFinished != null) {
					// The listener's boolean result is ignored.
					onPageFinished.onPageFinished(view, url);
				}
			}
		});
		// Replays a registration made before the view existed, and does so before loadUrl so the
		// first page can use it.
		if (jsObject != null) {
			webView.addJavascriptInterface(jsObject, jsName);
		}
		if (mUrl != null) {
			webView.loadUrl(mUrl);
		}
		return view;
	}

	public void setOnPageFinished(IOnPageFinished onPageFinished) {
		this.onPageFinished = onPageFinished;
	}

	public void addJavascriptInterface(Object object, String name) {
		jsObject = object;
		jsName = name;
		if (webView != null) {
			webView.addJavascriptInterface(object, name);
		}
	}

	public void loadUrl(String url) {
		mUrl = url;
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Does nothing before onCreateView; unlike loadUrl, nothing is stored to replay later.
	 */
	public void refresh() {
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * Returns false after going back in the WebView's history, and true when there is no page to
	 * go back to, leaving the key to the caller.
	 */
	public boolean onKeyBackToDefault(int keyCode, KeyEvent event) {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return false;
		}
		return true;
	}
}
