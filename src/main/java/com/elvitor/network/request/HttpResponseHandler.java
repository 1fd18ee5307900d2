/*
 * Adapts the async HTTP library's callbacks, which carry cz.msebera httpclient headers, to
 * abstract onSuccess and onFailure overloads that take org.apache.http headers, so subclasses
 * implement only the Apache-typed pair. Each header is copied by name and value into a new
 * BasicHeader.
 */
package com.elvitor.network.request;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * AsyncHttpResponseHandler 的回调改为 org.apache.http.Header 形式
 */
public abstract class HttpResponseHandler extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
		onSuccess(statusCode, toHeaders(headers), responseBody);
	}

	@Override
	public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(statusCode, toHeaders(headers), responseBody, error);
	}

	protected abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	protected abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	private static Header[] toHeaders(cz.msebera.android.httpclient.Header[] headers) {
		// A null header array stays null instead of becoming an empty array.
		if (headers == null) {
			return null;
		}
		Header[] result = new Header[headers.length];
		for (int i = 0; i < headers.length; i++) {
			result[i] = new BasicHeader(headers[i].getName(), headers[i].getValue());
		}
		return result;
	}
}
