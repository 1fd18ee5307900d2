/*
 * Holds the status code, headers, body bytes and, for failures, the Throwable of one asynchronous
 * response, plus a public Tag field the caller can use freely.
 */
package com.elvitor.network.request;

import org.apache.http.Header;

public class HttpResponseParam {
	
	/**服务器返回的信息头**/
	private Header[] _headers;
	
	/**服务器返回的数据字节**/
	private byte[]  _responseBody;
	
	/**http 错误码**/
	private int _statusCode = 0;
	
	/**错误代码**/
	private Throwable _throwable;
	
	/**用于自定义使用的标识**/
	public Object Tag ;
	
	/**
	 * Leaves the status at 0 and all references null.
	 */
	public HttpResponseParam() {}
	
	/**
	 * Used for successful responses, so get_throwable returns null.
	 */
	public HttpResponseParam(int statusCode,Header[] headers,byte[] responseBody){
		this._headers  = headers;
		this._responseBody = responseBody ;
		this._statusCode = statusCode;
	}
	
	public HttpResponseParam(int statusCode,Header[] headers,byte[] responseBody,Throwable throwable) {
		this._headers  = headers;
		this._responseBody = responseBody ;
		this._statusCode = statusCode;
		this._throwable = throwable;
	}
	
	public int get_statusCode() {
		return _statusCode;
	}
	
	public Header[] get_headers() {
		return _headers;
	}
	
	public byte[] get_responseBody() {
		return _responseBody;
	}
	
	public Throwable get_throwable() {
		return _throwable;
	}
}
