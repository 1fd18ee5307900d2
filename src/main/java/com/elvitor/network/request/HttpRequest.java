/*
 * Runs asynchronous GET and POST calls through an AsyncHttpClient and reports each result to one
 * IRequest listener under the integer code the caller chose. Only one call per code can be in
 * flight. get and post record the code in requestList and skip a repeat call with no callback, and
 * both result paths remove the code before notifying the listener. destory cancels pending calls
 * and nulls the list, after which get and post return without doing anything.
 */
package com.elvitor.network.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HttpRequest {
	
	private AsyncHttpClient _aHttpClient;
	private IRequest _request;
	/**
	 * Codes of calls that have started but have not yet succeeded or failed; null only after
	 * destory.
	 */
	private List<Integer> requestList = new ArrayList<Integer>();

	public HttpRequest() {
		initi();
	}
	
	public HttpRequest(IRequest request) {
		this._request = request;
		initi() ;
	}
	
	public void setRequest(IRequest request) {
		this._request = request;
	}
	
	public void initi() {
		_aHttpClient = new AsyncHttpClient();
	}
	
	/**
	 * The code is freed before the listener is told, so the listener can start a new call with the
	 * same code from inside onSuccess or onFailure.
	 */
	protected void onRequestSuccess(int code,String html,HttpResponseParam param) {
		removeRequestList(code);
		if (_request != null) {
			_request.onSuccess(code, html, param);
		}
	}
	protected void onRequestFailure(int code,HttpResponseParam param) {
		removeRequestList(code);
		if (_request != null) {
			_request.onFailure(code, param);
		}
	}
	
	private void removeRequestList(int code) {
		if (requestList != null && requestList.contains(code)) {
			// The cast selects List.remove(Object); remove(int) would treat the code as an index.
			requestList.remove((Integer)code);
		}
	}
	
	/**
	 * 
	 * @param url
	 * @param params
	 * @param code
	 */
	public void post(String url,RequestParams params,final int code) {
		// A null list means destory has run; a code that is already pending means this call is
		// skipped silently.
		if (requestList == null || requestList.contains(code)) {
			return;
		}
		requestList.add(code);
		String fullUrl = compleUrl(url);
		_aHttpClient.post(fullUrl,params,new HttpResponseHandler() {
			
			@Override
            protected void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBytes) {
				HttpResponseParam param = new HttpResponseParam(statusCode, headers, responseBytes);
				// The body is decoded with the platform default charset; an empty body gives null
				// html.
				String html = byteToString(responseBytes);
				onRequestSuccess(code,html,param);
            }
			
			 @Override
	         protected void onFailure(int statusCode, Header[] headers,
	                 byte[] responseBytes, Throwable throwable) {
				 HttpResponseParam param = new HttpResponseParam(statusCode, headers, responseBytes, throwable);
				onRequestFailure(code, param);
	         }
			
		});
	}
	
	/**
	 * 
	 * @param url
	 * @param params
	 * @param code
	 */
	public void get(String url,RequestParams params,final int code) {
		if (requestList == null || requestList.contains(code)) {
			return;
		}
		requestList.add(code);
		String fullUrl = compleUrl(url);
		_aHttpClient.get(fullUrl,params,new HttpResponseHandler() {
			
			@Override
            protected void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBytes) {
				HttpResponseParam param = new HttpResponseParam(statusCode, headers, responseBytes);
				String html = byteToString(responseBytes);
				onRequestSuccess(code,html,param);
            }
			
			 @Override
	         protected void onFailure(int statusCode, Header[] headers,
	                 byte[] responseBytes, Throwable throwable) {
				 HttpResponseParam param = new HttpResponseParam(statusCode, headers, responseBytes, throwable);
				 onRequestFailure(code, param);
	         }
			
		});
	}
	
	private String compleUrl(String url) {
		if (url !=null && !url.toLowerCase().startsWith("http")) {
			url = "http://" + url ;
		}
		return url; 
	}
	
	protected String byteToString(byte[] bytes) {
		String html = null;
		// A null or empty body yields null rather than an empty string.
		if (bytes !=null && bytes.length >= 1) {
			html = new String(bytes);
		}
		return html;
	}
	
	protected String byteToString(byte[] bytes,String charsetName) {
		String html = null;
		if (bytes !=null && bytes.length >= 1) {
			try {
				html = new String(bytes,charsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return html;
	}
	
    public void destory() {
    	if (_aHttpClient != null) {
    		_aHttpClient.cancelAllRequests(true);
    		_aHttpClient = null ;
		}
    	if (requestList != null) {
    		requestList.clear();
    		requestList = null ;
		}
    	System.gc();
	}
	
}
