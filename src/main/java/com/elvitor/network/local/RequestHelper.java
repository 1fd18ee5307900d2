package com.elvitor.network.local;

import android.os.Handler;
import android.os.Message;

/**
 * 数据请求转发类
 *
 */
public class RequestHelper {
	
	/**数据返回标识码**/
	protected final int _handle_msg_success = 10001;
	/**数据返回标识码**/
	protected final int _handle_msg_failure = 10002;
	
	/**handle**/
	protected Handler _handler;
	
	/**被通知处理方方法**/
	private RequestHandler _requestHandler;
	
    private boolean isDestory = false ;
	
	/**
	 * 创建数据请求转发对象
	 */
	public  RequestHelper()
	{
		initial();
	}
	
	/**
	 * 创建数据请求转发对象
	 * @param requestHandler
	 */
	public RequestHelper(RequestHandler requestHandler)
	{
		_requestHandler = requestHandler;
		initial();
	}
	
	
	public RequestHandler getHandler() {
		return _requestHandler;
	}
	
	/**
	 * 初始化对象
	 */
	protected void initial()
	{
		// new Handler(callback) binds to the calling thread's Looper, so construct the helper on a
		// thread that has one; every callback is delivered on that thread.
		_handler = new Handler(_handleCallBack);
	}
	
	/**
	 * 设置请求回调方法
	 * @param requestHandler
	 */
	public void setCallBackListener(RequestHandler requestHandler){
        _requestHandler = requestHandler;
	}
	
	/**
	 * 成功消息回调
	 * @param message_what 为消息编号
	 * @param okData 为返回的数据
	 * @param object 自定义的携带的对象 参数
	 */
	protected void callOnSuccess(int message_what,Object okData,Object object){
		if (_requestHandler != null && !isDestory) {
			_requestHandler.onSuccess(message_what, okData, object);
		}
	}
	/**
	 * 失败消息回调
	 * @param message_what 为消息编号
	 * @param errMessage 为错误信息
	 * @param object 自定义的携带的对象 参数
	 */
	protected void callOnFailure(int message_what,String errMessage,Object object){
		if (_requestHandler != null && !isDestory) {
			_requestHandler.onFailure(message_what, errMessage, object);
		}
	}
	
	/**
	 * 处理子线程数据返回回调
	 */
	protected Handler.Callback _handleCallBack = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// msg.obj is always the three-element array built in onSuccess/onFailure:
			// [message_what, data, object].
			switch (msg.what) {
			case _handle_msg_success:
				Object[] rParam = (Object[]) msg.obj;
				callOnSuccess((Integer)rParam[0], rParam[1], rParam[2]);
				break;
			case _handle_msg_failure:
				Object[] rParam_ = (Object[]) msg.obj;
				callOnFailure((Integer)rParam_[0],(String)rParam_[1], rParam_[2]);
				break;
			default:
				break;
			}
			// Returning false lets Handler.handleMessage run as well; the plain Handler used here
			// does nothing in it.
			return false;
		}
	};
	
	
	
	/**
	 * 发送消息
	 * @param message_what
	 * @param okData
	 * @param object
	 */
	public void onSuccess(int message_what,Object okData,Object object)
	{
		// Callable from any thread: the result is queued to the Handler's thread before it reaches
		// the RequestHandler.
		sendMessage(obtainMessage(_handle_msg_success, new Object[]{message_what,okData,object}));
	}
	/**
	 * 发送消息
	 * @param message_what
	 * @param errMessage
	 * @param object
	 */
	public void onFailure(int message_what,String errMessage,Object object)
	{
		sendMessage(obtainMessage(_handle_msg_failure, new Object[]{message_what,errMessage,object}));
	}
	
	/**
	 * 
	 * @param responseMessageId
	 * @param responseMessageData
	 * @return
	 */
	protected Message obtainMessage(int responseMessageId, Object responseMessageData) {
		return Message.obtain(_handler, responseMessageId, responseMessageData);
	}
	
	
	 /**
	  *  发送消息到 handler
	  * @param msg
	  */
    protected void sendMessage(Message msg) {
    	// If the calling thread is interrupted, the result is dropped and neither callback fires
    	// for it.
    	if (!Thread.currentThread().isInterrupted()) {
    		 _handler.sendMessage(msg);
		}else{
			 System.err.println("Requst Handle没有处理数据.-com.network.common.Request sendMessage()");
		}
    }
    
	/**
	 * 释放作废
	 */
    public void destory(){
    	isDestory = true ;
		// A null token removes every pending message, so queued results are discarded. isDestory
		// is never reset, so the helper stays silent from here on.
		_handler.removeCallbacksAndMessages(null);
    }
}
