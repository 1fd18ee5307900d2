/*
 * Requests a live play URL for a session number and hands the reply to the handler as an
 * EntityBase. getLivePlayUrl posts to HttpUtils.Live_play_tp1 tagged with Live_play_tp1_c, and
 * onReqSuccess uses that same tag to choose how to parse the reply; replies carrying other tags
 * are ignored.
 */
package com.elvitor.datareq;

import android.content.Context;

import com.elvitor.dbase.DBCommon;
import com.elvitor.network.common.EntityBase;
import com.elvitor.network.common.HttpUtils;
import com.elvitor.network.common.Request;
import com.elvitor.network.common.RequestHandler;
import com.elvitor.network.request.HttpResponseParam;
import com.loopj.android.http.RequestParams;

public class R_LiveInfo extends Request {

	public R_LiveInfo(Context context) {
		super(context);
	}

	public R_LiveInfo(Context context, RequestHandler handler) {
		super(context, handler);
	}

	public void getLivePlayUrl(String sessionNo) {
		RequestParams requestParams = new RequestParams();

		requestParams.put("rq_key", "YOUR_RQ_KEY");
		requestParams.put("rq_sn", sessionNo);
		_HRequest.post(HttpUtils.Live_play_tp1,requestParams, HttpUtils.Live_play_tp1_c);
	}
	
	@Override
	protected void onReqSuccess(int flag, String data,HttpResponseParam param) {
		EntityBase hEntity = null;
		switch (flag) {
		case HttpUtils.Live_play_tp1_c:// 查询直播链接
			// A null or empty body is reported as a failure instead of being parsed.
			if(DBCommon.model().isNullOrEmpty(data)){
				handleFailure(flag, "数据加载失败!", param);
			}
			else{
				hEntity = new EntityBase(data);
				// handleSuccess runs even when resultStatus is false; obj is filled with live_url
				// only on a positive status, so handlers have to check resultStatus themselves.
				if(hEntity.resultStatus){
					hEntity.obj = hEntity.getValue("live_url");
				}
				handleSuccess(flag, hEntity, param);
			}
			break;
		}
	}

	@Override
	protected void onReqFailure(int code, HttpResponseParam param) {
		handleFailure(code, "数据获取失败,请检查网络后重试!", param);
	}
}
