package com.elvitor.network.common;

import com.elvitor.network.request.HttpResponseParam;

/**
 * Invoked on the Request's handler thread, and never after destory.
 */
public interface RequestHandler {

	public void onSuccess(int requestCode, Object result,
			HttpResponseParam headers);

	public void onFailure(int requestCode, String info,
			HttpResponseParam headers);
}
