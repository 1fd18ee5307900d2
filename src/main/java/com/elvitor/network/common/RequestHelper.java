/*
 * Moves request success and failure results onto the thread whose Looper backs the Handler created
 * in initial, then hands them to the current RequestHandler. onSuccess and onFailure pack the
 * code, response and user parameter into an Object[] message. _handleCallBack unpacks it and calls
 * callOnSuccess or callOnFailure, which deliver only while a handler is set and destory has not
 * run.
 */
package com.elvitor.network.common;

import android.os.Handler;
import android.os.Message;

import com.elvitor.network.request.HttpResponseParam;

public class RequestHelper {
	protected Handler _handler;
	protected final int _handle_msg_success = 10001;
	protected final int _handle_msg_failure = 10002;
	private boolean isDestory=false;
	private RequestHandler _requestHandler;
	/**
	 * Returning false lets the Handler's own handleMessage run after this callback as well.
	 */
	protected Handler.Callback _handleCallBack =new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case _handle_msg_success:
				Object[] rParam=(Object[]) msg.obj;
				callOnSuccess((Integer)rParam[0],rParam[1], rParam[2]);
				break;
			case _handle_msg_failure:
				rParam=(Object[]) msg.obj;
				callOnFailure((Integer)rParam[0],(String)rParam[1],rParam[2]);
				break;
			}
			return false;
		}
	};
	
	public RequestHandler getHandler(){
		return _requestHandler;
	}
	
	public RequestHelper() {
		initial();
	}
	public RequestHelper(RequestHandler requestHandler) {
		_requestHandler = requestHandler;
		initial();
	}
	protected void initial() {
		_handler = new Handler(_handleCallBack);
	}
	public void setCallBackListener(RequestHandler requestHandler) {		
		_requestHandler=requestHandler;
	}
	protected void callOnSuccess(int responseCode,Object responseObj, Object userParam ) {
		if (_requestHandler != null&&isDestory==false){
			// userParam must be an HttpResponseParam or null, otherwise this cast throws.
			_requestHandler.onSuccess(responseCode,responseObj, (HttpResponseParam) userParam);
		}
	}
	protected void callOnFailure(int responseCode,String responseObj, Object userParam ) {
		if (_requestHandler != null&&isDestory==false){
			_requestHandler.onFailure(responseCode,responseObj, (HttpResponseParam) userParam);
		}
	}
	public void onSuccess(int responseCode,Object responseObj, Object userParam) {
		sendMessage(obtainMessage(_handle_msg_success, new Object[]{responseCode,responseObj, userParam}));
	}
	public void onFailure(int responseCode,String responseObj, Object userParam) {
		sendMessage(obtainMessage(_handle_msg_failure, new Object[]{responseCode,responseObj, userParam}));

	}
	protected Message obtainMessage(int responseMessageId, Object responseMessageData) {
		return Message.obtain(_handler,responseMessageId, responseMessageData);
	}

	protected void sendMessage(Message msg) {
		// When the calling thread is interrupted, the result is dropped and only a console message
		// is printed.
		if (!Thread.currentThread().isInterrupted()) {
			_handler.sendMessage(msg);
		}else{
			System.err.println("Requst Handle没有处理数据.-com.network.common.Request sendMessage()");
		}
	}
	
	public void destory() {
		isDestory=true;
		// Passing null removes every queued message of this Handler, so results posted earlier are
		// not delivered either.
		_handler.removeCallbacksAndMessages(null);
	}
}
