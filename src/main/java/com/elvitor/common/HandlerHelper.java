package com.elvitor.common;

import android.os.Handler;
import android.os.Message;

/**
 * Wraps a Handler bound to the Looper of the constructing thread, which must have one, such as the
 * main thread. Messages go to the IHandlerBack set with setHandler and are reported as unhandled
 * if none is set.
 */
public class HandlerHelper {

	/**
	 * Interface definition for a callback to be invoked when a message from
	 * request will be handled.
	 */
	public interface IHandlerBack {
		/**
		 * Callback method to be invoked when a message is drop into the message
		 * queue.
		 * 
		 * @param message
		 *            Handling message after send message that is nullable
		 *            object
		 * @return Return true if the message is handling , or don't handle ...
		 *         return false.
		 */
		public boolean handleMsg(Message message);
	}

	protected Handler _handler;
	private IHandlerBack _Callback;
	private boolean isDestory = false;

	public HandlerHelper() {
		initial();
	}

	/**
	 * Field initialisers run before this body, so a null argument keeps the default callback that
	 * forwards to IHandlerBack.
	 */
	public HandlerHelper(Handler.Callback handleCallBack) {
		if (handleCallBack != null)
			_handleCallBack = handleCallBack;
		initial();
	}

	/**
	 * Base interface for a handle callback object that will call by handler.
	 */
	protected Handler.Callback _handleCallBack = new Handler.Callback() {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
		 */
		@Override
		public boolean handleMessage(Message message) {

			return _Callback != null ? _Callback.handleMsg(message) : false;
		}
	};

	/**
	 * To initial the callback handler of request
	 */
	protected void initial() {

		_handler = new Handler(_handleCallBack);
	}

	/**
	 * To set the handler callback back when the wait message will handling..
	 * set the callback object of call back.
	 * 
	 * @param callback
	 *            Implement instance of IHandlerBack will calling back
	 */
	public void setHandler(IHandlerBack callback) {

		_Callback = callback;
	}

	protected Message obtainMessage(int responseMessageId,
			Object responseMessageData) {

		return Message.obtain(_handler, responseMessageId, responseMessageData);
	}

	public void sendMessage(int message) {

		this.sMessage(Message.obtain(_handler, message));
	}

	public void sendMessage(int message, Object data) {

		this.sMessage(Message.obtain(_handler, message, data));
	}

	public void sendMessage(int message, int arg1, int arg2) {

		this.sMessage(Message.obtain(_handler, message, arg1, arg2));
	}

	public void sendMessage(int message, int arg1, int arg2, Object data) {

		this.sMessage(Message.obtain(_handler, message, arg1, arg2, data));
	}

	protected void sMessage(Message msg) {

		// If the sending thread is interrupted, the message is dropped and only a log line is
		// written.
		if (!Thread.currentThread().isInterrupted()) {
			_handler.sendMessage(msg);

		} else {
			System.err.println("Requst Handle没有处理数据.-com.network.common.Request sendMessage()");
		}
	}

	/**
	 * 销毁接口
	 */
	public void destory() {
		isDestory = true;
		// Removes every queued message and callback for this handler.
		_handler.removeCallbacksAndMessages(null);
	}
}
