/*
 * Loads singer records from text files into D_SingerInfo and serves singer lookups, which are
 * either returned directly or sent to a registered RequestHandler. The two load methods parse
 * files with _OldTextFileRead on ThreadCommon.model().Run, and each hands its reader the shared
 * textReadSingerCallBack, which writes parsed lists to the database. The callback searches pass
 * their results through convertData, which groups them by first letter, and report them with task
 * ID 2012. The plain lookup methods run on the caller's thread.
 */
package com.elvitor.data;

import android.content.Context;

import com.elvitor.control.slist.SortModel;
import com.elvitor.dbase.ThreadCommon;
import com.elvitor.dbase.ThreadCommon.IThreadCallBack;
import com.elvitor.dbase.ThreadCommon.ThreadArgs;
import com.elvitor.file_read.NF_SingerSearch;
import com.elvitor.file_read._OldTextFileRead;
import com.elvitor.file_read._OldTextFileRead.ICallBack;
import com.elvitor.model.E_SingerInfo;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.network.local.RequestHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class B_SingerInfo {
	private D_SingerInfo dSingerInfo;
	private Context mContext;
	protected RequestHelper _requestHelper;
	private NF_SingerSearch NFSinger;

	public B_SingerInfo(Context context) {
		mContext = context;
		dSingerInfo = new D_SingerInfo(mContext);
		NFSinger = new NF_SingerSearch(mContext);
	}

	public void setRequestHandler(RequestHandler requestHandler) {
		// Created once and reused; later calls only hand the new handler to that same helper.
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

	public void loadDataFromDefaultTextFile() {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {
				_OldTextFileRead tRead = new _OldTextFileRead();
				tRead.setContext(mContext);
				tRead.setDataListener(textReadSingerCallBack);

				String filePath = "singerd.txt";
				InputStreamReader iReader = null;
				try {
					// The asset is decoded with the reader's TextCoder charset. If opening fails,
					// the error is printed and iReader stays null when it is passed on.
					iReader = new InputStreamReader(mContext.getAssets().open(
							filePath), tRead.TextCoder);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				tRead.readSingerFileBackToListener(filePath, iReader);
			}
		});
	}

	public void loadDataFromTextFile() {

		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {
				_OldTextFileRead tRead = new _OldTextFileRead();
				tRead.setContext(mContext);
				tRead.setDataListener(textReadSingerCallBack);

				String filePath = SongFileArgs
						.getSavePath(SongFileArgs.CommonSongSinger01);
				// Files are read in order, CommonSongSinger01 then CommonSongSinger02, each with
				// the same listener set above.
				tRead.readSingerFileBackToListener(filePath);
				
				filePath = SongFileArgs
						.getSavePath(SongFileArgs.CommonSongSinger02);
				tRead.readSingerFileBackToListener(filePath);
				
				
			}
		});
	}

	private ICallBack textReadSingerCallBack = new ICallBack() {

		@Override
		public void notify(int taskID, Object obj) {
			// The task ID is ignored, and the object is cast to a singer list and stored in one
			// add call.
			List<E_SingerInfo> sList = (List<E_SingerInfo>) obj;
			dSingerInfo.add(sList);
		}

	};

	public List<E_SingerInfo> getSingerListBySearch(String keyword, int page, int count) {
		return dSingerInfo.selectBySearch(keyword, page, count);
	}

	public void getSingerListBySearchCallBack(final String keyword, final int page,
			final int count) {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {
				List<E_SingerInfo> list = dSingerInfo.selectBySearch(keyword, page, count);
				handSuccess(2012,
						convertData(list), null);
			}
		});
	}

	public void SingerSearchByTxt(final String mark, final String keyword, final int page,
			final int count) {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {
				List<E_SingerInfo> list = NFSinger.searchByWord(
						SongFileArgs.CommonSongSinger03, mark, keyword, page,
						count);
				// Read after searchByWord so that the value passed as args follows this search.
				int readIndex = NFSinger.getReadedLength();
				handSuccess(2012,
						convertData(list), readIndex);
			}
		});
	}

	/**
	 * Each singer gets a sort letter from the upper-cased first character of SingerNameSpell.
	 * Entries with A to Z are sorted by Collections.sort using SortModel's own ordering. All
	 * others, including empty spellings, get "#" and follow in input order. For the spellings
	 * "zhou", "li", "3d" and "" the letters are Z, L, #, #, and the two # entries end the list.
	 */
	public List<SortModel> convertData(List<E_SingerInfo> data) {

		List<SortModel> mSortList = new ArrayList<SortModel>();
		List<SortModel> tempList = new ArrayList<SortModel>();
		for (int i = 0; i < data.size(); i++) {
			SortModel sortModel = new SortModel();
			E_SingerInfo model = data.get(i);
			sortModel.setEntity(model);
			String sortString = "#";
			if (model.SingerNameSpell.length() > 0) {
				sortString = model.SingerNameSpell.substring(0, 1)
						.toUpperCase();
			}

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
				mSortList.add(sortModel);
			} else {
				sortModel.setSortLetters("#");
				tempList.add(sortModel);
			}

		}

		// 根据a-z进行排序
		Collections.sort(mSortList);
		if (tempList.size() > 0) {
			mSortList.addAll(tempList);
		}

		return mSortList;
	}

	public List<E_SingerInfo> getSingerListByMark(String mark, int page,
			int count) {
		// Runs on the caller's thread and returns D_SingerInfo rows for the mark without letter
		// grouping.
		return dSingerInfo.selectBySource(mark, page, count);
	}

	public void getSingerListByMarkCallBack(final String mark, final int page,
			final int count) {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {
				List<E_SingerInfo> list = dSingerInfo.selectBySource(mark, page,count);
				handSuccess(2012,
						convertData(list), null);
			}
		});
	}
}
