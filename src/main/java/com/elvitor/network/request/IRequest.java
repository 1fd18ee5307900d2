/*
 * Receives the result of each HttpRequest call, keyed by the caller's code.
 */
package com.elvitor.network.request;

public interface IRequest {
	
	
	public void onSuccess(int code,String html,HttpResponseParam param);
	public void onFailure(int code,HttpResponseParam param);
	
}
