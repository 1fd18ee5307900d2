package com.elvitor.network.local;

/**
 * Target of RequestHelper; when relayed through it, both methods run on the thread that owns the
 * helper's Handler.
 */
public interface RequestHandler {
	
	/**
	 * 成功请求回调处理
	 * @param message_what 消息码
	 * @param okData       数据信息
	 * @param object       附加数据
	 */
	public void onSuccess(int message_what,Object okData,Object object);
	
	/**
	 * 失败请求回调处理
	 * @param message_what 消息码
	 * @param errorMessage 错误信息
	 * @param object       附加对象
	 */
	public void onFailure(int message_what,String errorMessage,Object object);
}
