package com.elvitor.network.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvitor.dbase.DeviceInfo;
import com.elvitor.dbase.SharePreHelper;
import com.elvitor.dbase.SharePreUser;
import com.elvitor.network.request.HttpRequest;
import com.elvitor.network.request.HttpResponseParam;
import com.elvitor.network.request.IRequest;
import com.loopj.android.http.RequestParams;

/**
 * HTTP callbacks are posted to a Handler, so RequestHandler runs on the thread that built this
 * Request; that thread needs a Looper.
 */
public class Request {

	protected Handler _handler;
	protected Context _context;

	protected final int _handle_msg_success = 10001,
			_handle_msg_failure = 10002;

	protected HttpRequest _HRequest;

	/**
	 * Static, so the device ID is resolved once and shared by every instance.
	 */
	private static String _deviceID = "";
	protected final String client_key = "YOUR_CLIENT_KEY";
	private String _token = "";

	private boolean isDestory = false;

	public Request(Context context) {
		_context = context;
		initial();
	}

	public Request(Context context, RequestHandler RH) {
		_context = context;
		_requestHandler = RH;
		initial();
	}

	protected void initial() {
		_HRequest = new HttpRequest(_request);
		_handler = new Handler(_handleCallBack);
	}

	/**
	 * Field initialisers run before the constructor body, so these exist when initial() uses them.
	 */
	protected IRequest _request = new IRequest() {
		public void onSuccess(int requestCode, String jsonStr, HttpResponseParam rParam) {
			onReqSuccess(requestCode, jsonStr, rParam);
		}

		public void onFailure(int requestCode, HttpResponseParam rParam) {
			onReqFailure(requestCode, rParam);
		}
	};

	protected Handler.Callback _handleCallBack = new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case _handle_msg_success:
				final Object[] rParam1 = (Object[]) msg.obj;
				// onReqSuccess passes the raw string, so this logout only happens when a subclass
				// hands handleSuccess a parsed EntityBase; it runs before the caller's callback.
				if(rParam1[1] instanceof EntityBase){
					EntityBase eb=(EntityBase)rParam1[1];
					if(eb.isNeedLogin){
						 SharePreUser.model(_context).loginOut();
					}
				}
				
				callOnSuccess((Integer) rParam1[0], rParam1[1],
						(HttpResponseParam) rParam1[2]);
				break;
			case _handle_msg_failure:
				final Object[] rParam2 = (Object[]) msg.obj;
				callOnFailure((Integer) rParam2[0], (String) rParam2[1],
						(HttpResponseParam) rParam2[2]);
				break;
			}
			return false;
		}
	};

	public void post(String url, int requestCode, RequestParams params) {
		_HRequest.post(url, params, requestCode);
	}

	public void get(String url, int requestCode, RequestParams params) {
		_HRequest.get(url, params, requestCode);
	}

	protected String getDeviceID() {
		if (_deviceID == null || "".equals(_deviceID))
			_deviceID = new DeviceInfo().getOnlyID(_context);
		return _deviceID;
	}

	/**
	 * After destory _context is null, so each getter checks the flag first.
	 */
	protected String getToken() {
		if (isDestory)
			return "";
		_token = SharePreUser.model(_context).getToken();
		return _token;
	}

	public String getLng() {
		if (isDestory)
			return "";
		return SharePreHelper.model(_context).getString("P_Location_Lng", "");
	}

	public String getLat() {
		if (isDestory)
			return "";
		return SharePreHelper.model(_context).getString("P_Location_Lat", "");
	}

	protected int getAreaID() {
		return 0;
	}

	private RequestHandler _requestHandler;

	protected void callOnSuccess(int requestCode, Object obj,
			HttpResponseParam rParam) {
		// Messages already dequeued when destory runs are dropped here.
		if (_requestHandler != null && !isDestory)
			_requestHandler.onSuccess(requestCode, obj, rParam);

	}

	protected void callOnFailure(int requestCode, String jsonstr,
			HttpResponseParam rParam) {
		if (_requestHandler != null && !isDestory)
			_requestHandler.onFailure(requestCode, jsonstr, rParam);
	}

	public void setCallBackListener(RequestHandler requestHandler) {
		_requestHandler = requestHandler;
	}

	protected void onReqSuccess(int requestCode, String jsonStr,
			HttpResponseParam rParam) {
		handleSuccess(requestCode, jsonStr, rParam);
	}

	protected void onReqFailure(int requestCode, HttpResponseParam rParam) {
		// This text reaches onFailure as info.
		handleFailure(requestCode, "网络请求失败,请检查您的网络是否畅通.", rParam);
	}

	// To handle callback and send message
	protected void handleSuccess(int requestCode, Object json,
			HttpResponseParam rParam) {
		Object[] responsedata = new Object[] { requestCode, json, rParam };
		Message msg = obtainMessage(_handle_msg_success, responsedata);
		sendMessage(msg);
	}

	protected void handleFailure(int requestCode, String json,
			HttpResponseParam rParam) {
		Object[] responsedata = new Object[] { requestCode, json, rParam };
		Message msg = obtainMessage(_handle_msg_failure, responsedata);
		sendMessage(msg);
	}

	protected Message obtainMessage(int responseMessageId,
			Object responseMessageData) {
		return Message.obtain(_handler, responseMessageId, responseMessageData);
	}

	protected void sendMessage(final Message msg) {
		// When the current thread is interrupted the result is discarded and no callback ever
		// fires.
		if (!Thread.currentThread().isInterrupted())
			_handler.sendMessage(msg);
		else
			System.err.println("Requst Handle没有处理数据."
					+ "-com.network.common.Request sendMessage()");
	}

	/**
	 * The flag is set first so getters and callbacks stop, then pending work and queued messages
	 * are cleared, and only then is the context released.
	 */
	public void destory() {
		isDestory = true;
		_HRequest.destory();
		_handler.removeCallbacksAndMessages(null);
		_context = null;
	}

}
