/*
 * Base class for script plugins that holds the WebView, Context and WebViewScriptApi they work
 * with, each set through a setter. It also holds a success flag, an exception and a key-value map
 * for reporting back. Subclasses supply jsMethod and, since it is not implemented here,
 * sendHandler too.
 */
package com.elvitor.control.webview;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public abstract class JsInterface implements JsMethodInterface {
	protected WebViewScriptApi mWebviewApi;
	protected WebView mWebView;
	protected Context mContext;
	/**
	 * Starts true, so a plugin counts as successful until it sets otherwise.
	 */
	protected boolean isSuccess = true;
	protected Exception exception;
	protected Map map;

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void put(Object key, Object value) {
		// The map is created on the first put, so it stays null until then.
		if (this.map == null) {
			this.map = new HashMap();
		}
		this.map.put(key, value);
	}

	public void get(Object key) {
	}

	public boolean isSuccess() {
		return this.isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public WebViewScriptApi getWebviewApi() {
		return this.mWebviewApi;
	}

	public Context getContext() {
		return this.mContext;
	}

	public void setWebviewApi(WebViewScriptApi mWebviewApi) {
		this.mWebviewApi = mWebviewApi;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}

	public WebView getWebView() {
		return this.mWebView;
	}

	@Override
	public abstract String jsMethod(String pluginName, String successMethod,
			String errorMethod, String data) throws Exception;
}
