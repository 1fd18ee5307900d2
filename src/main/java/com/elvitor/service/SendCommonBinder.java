/*
 * Binder returned by onBind. getService returns the wrapped service, or null if the binder was
 * built with no argument.
 */
package com.elvitor.service;

import android.os.Binder;

public class SendCommonBinder extends Binder {
	private SendCommonService _sendService;
	public SendCommonBinder(SendCommonService service){
		_sendService = service;
	}
	public SendCommonBinder(){
	}
	public SendCommonService getService(){
		return _sendService;
	}
}
