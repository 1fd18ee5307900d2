/*
 * Business layer over D_Barrage: each public operation wraps a D_Barrage call in a callback handed
 * to ThreadCommon.model().Run and returns nothing itself. Add, page and search results go to the
 * RequestHandler registered through setRequestHandler, tagged with ModelTranslater task codes. If
 * no handler was registered, those results are dropped. Image-path updates and time-based deletes
 * report nothing to the handler.
 */
package com.elvitor.data;

import android.content.Context;

import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.ThreadCommon;
import com.elvitor.dbase.ThreadCommon.IThreadCallBack;
import com.elvitor.dbase.ThreadCommon.ThreadArgs;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.model.E_Barrage;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.network.local.RequestHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class B_Barrage {
	private D_Barrage dBarrage;
	private Context mContext;
	protected RequestHelper _requestHelper;

	public B_Barrage(Context mContext) {
		super();
		this.mContext = mContext;
		dBarrage = new D_Barrage(this.mContext);
	}

	public void setRequestHandler(RequestHandler requestHandler) {
		// The helper is created once and reused, and each later call passes the new handler to
		// that same helper.
		if (this._requestHelper == null) {
			this._requestHelper = new RequestHelper();
		}
		this._requestHelper.setCallBackListener(requestHandler);
	}

	private void handSuccess(int taskID, Object result, Object args) {
		if (this._requestHelper != null)
			this._requestHelper.onSuccess(taskID, result, args);
	}

	private void handFails(int taskID, String errorMsg, Object args) {
		if (this._requestHelper != null)
			this._requestHelper.onFailure(taskID, errorMsg, args);
	}

	public void add(final E_Barrage model) {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {
				boolean isSuccess = dBarrage.add(model);
				// The boolean from D_Barrage.add is the result object, so a false return still
				// goes through handSuccess, not handFails.
				handSuccess(ModelTranslater.Code_Add_barrage, isSuccess, null);

			}
		});
	}

	public void select(final int page, final int count) {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {

				List<E_Barrage> data = dBarrage.select(page, count);
				// 查询出来的数据再正序排一次。
				if (data != null && data.size() > 0) {
					List<E_Barrage> downData = new ArrayList<E_Barrage>();
					// inset stays 0, so each row is inserted at the front and the list is
					// reversed: rows a, b, c come back as c, b, a.
					int inset = 0;
					for (int i = 0; i < data.size(); i++) {
						downData.add(inset, data.get(i));
					}
					data = downData;
				}
				// A null or empty query result is passed on unchanged.
				handSuccess(ModelTranslater.Code_LoadBarrages, data, null);

			}
		});
	}

	public void selectBarrageMessage(final String keyword, final int page,
			final int count) {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {

				List<E_Barrage> data = dBarrage.selectBySearch(keyword, page,
						count);
				handSuccess(ModelTranslater.Code_LoadBarragesSearch, data, null);

			}
		});
	}

	public void updateImagePath(final String filePath, final int messageID) {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {

				dBarrage.updateImagePath(messageID, filePath);

			}
		});
	}

	public void deleteByTime() {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {
				// Passes the current date with Calendar.DATE and -2 to DBCommon, formats the
				// result with its dateToString, and deletes by that string. The outcome is only
				// printed.
				Date d = DBCommon.model().dateOperation(new Date(),
						Calendar.DATE, -2);
				String vd = DBCommon.model().dateToString(d);
				boolean b = dBarrage.deleteAllByTime(vd);
				System.out.println("" + b);
			}
		});
	}
}
