/*
 * Finds the line for a song number by splitting the file into four byte ranges, each scanned by
 * its own F_SongNoSearch on a FileThreadCommon thread. Found lines go into a static soft-reference
 * cache keyed by song number, so repeat calls answer at once while memory allows. Running searches
 * are tracked per number in H_SongNoSearchHelper entries. A request is dropped while an entry
 * exists; a finish report removes the entry once the helper says all parts are done, and a failure
 * stops and removes it.
 */
package com.elvitor.file_read;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.network.local.RequestHandler;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class F_SongNoSearchMulti extends TextFileReadBase {

	/**
	 * Static, so every instance shares this cache; soft references let the collector drop entries
	 * under memory pressure.
	 */
	private static ConcurrentHashMap<Integer, SoftReference<byte[]>> _songList = new ConcurrentHashMap<Integer, SoftReference<byte[]>>();

	private ConcurrentHashMap<Integer, SoftReference<H_SongNoSearchHelper>> _songSearchList = new ConcurrentHashMap<Integer, SoftReference<H_SongNoSearchHelper>>();

	public void searchSongNo(final SongFileArgs fileArgs, final int code,
			final int songNo) {
		// A cached line whose reference was cleared falls through to a new search.
		if (_songList.containsKey(songNo)) {
			SoftReference<byte[]> temp = _songList.get(songNo);
			if (temp != null) {
				if (temp.get() != null) {
					handlerSuccess(code, temp.get(), songNo);
					return;
				}
			}
		}
		// An existing entry means a search for this number is under way, so no second set of
		// threads starts.
		if (_songSearchList.containsKey(songNo)) {
			return;
		} else {
			String filePath = SongFileArgs.getSavePath(fileArgs);
			File f = new File(filePath);
			getLineLength(filePath);
			long fileLength = f.length();
			// Quarter size in whole lines: a 1000-byte file of 10-byte lines gives 25, so ranges
			// end at 250, 500, 750, then the file end. Files under four lines make the first three
			// ranges start and end at 0.
			long searchLength = (fileLength / _byteReadLength / 4);
			int searchStartIndex = 0;
			int searchEndIndex = (int) (searchLength * _byteReadLength);
			searchAsync(fileArgs, code, songNo, searchStartIndex,
					searchEndIndex);

			searchStartIndex = searchEndIndex;
			searchEndIndex = (int) (searchLength * _byteReadLength * 2);
			searchAsync(fileArgs, code, songNo, searchStartIndex,
					searchEndIndex);

			searchStartIndex = searchEndIndex;
			searchEndIndex = (int) (searchLength * _byteReadLength * 3);
			searchAsync(fileArgs, code, songNo, searchStartIndex,
					searchEndIndex);

			searchStartIndex = searchEndIndex;
			// Integer.MAX_VALUE as the end lets the last part take any remainder lost to integer
			// division.
			searchEndIndex = Integer.MAX_VALUE;
			searchAsync(fileArgs, code, songNo, searchStartIndex,
					searchEndIndex);
		}
	}

	private RequestHandler handler = new RequestHandler() {

		@Override
		public void onSuccess(int code, Object obj, Object param) {
			switch (code) {
			case 0:
				handSearch(code, obj, param);
				break;
			case FileReadFinish:
				handFinish(code, obj, param);
				break;
			}
		}

		@Override
		public void onFailure(int code, String msg, Object param) {
			handlerFails(0, msg, param);
			// A failed part stops all parts for that song number and frees its slot for a retry.
			if (param instanceof Integer) {
				int songNo = DBCommon.model().toInt(param.toString());
				clearBySongNo(songNo);
			}
		}
	};

	private void searchAsync(final SongFileArgs fileArgs, final int code,
			final int word, final int begin, final int end) {
		FileThreadCommon.model().Run(null,
				new FileThreadCommon.IThreadCallBack() {

					@Override
					public void CallBack(FileThreadCommon.ThreadArgs arg0) {
						F_SongNoSearch song = new F_SongNoSearch();
						song.setHandler(handler);
						song.setCode(code);
						song.search(fileArgs, word, begin, end);
						// Runs after song.search returns, so each part is registered with the
						// helper only once its scan has ended.
						addToList(word, song);
					}
				});
	}

	private void handSearch(int code, Object obj, Object param) {
		int backSongNo = 0;
		byte[] backBytes = null;
		if (param instanceof Integer) {
			backSongNo = DBCommon.model().toInt(param.toString());
		}
		if (obj instanceof byte[]) {
			backBytes = (byte[]) obj;
		}
		// Only a positive song number with a byte result is cached and forwarded.
		if (backSongNo > 0 && backBytes != null) {
			_songList.put(backSongNo, new SoftReference<byte[]>(backBytes));
			handlerSuccess(0, backBytes, backSongNo);
		}

	}

	// 判断是否全部完成
	private void handFinish(int code, Object obj, Object param) {
		int backSongNo = 0;
		if (param instanceof Integer) {
			backSongNo = DBCommon.model().toInt(param.toString());
		}
		if (backSongNo > 0) {
			if (_songSearchList.containsKey(backSongNo)) {
				SoftReference<H_SongNoSearchHelper> temp = _songSearchList
						.get(backSongNo);
				if (temp != null) {
					if (temp.get() != null) {
						boolean isAllFinish = temp.get().isFinish();
						if (isAllFinish) {
							_songSearchList.remove(backSongNo);
						}
					}
				}
			}
		}
	}

	private void addToList(int key, F_SongNoSearch model) {
		if (_songSearchList.containsKey(key)) {
			SoftReference<H_SongNoSearchHelper> temp = _songSearchList
					.get(key);
			if (temp != null) {
				if (temp.get() != null) {
					temp.get().add(model);
				}
			}
		} else {
			H_SongNoSearchHelper sList = new H_SongNoSearchHelper();
			sList.add(model);
			SoftReference<H_SongNoSearchHelper> temp = new SoftReference<H_SongNoSearchHelper>(
					sList);
			_songSearchList.put(key, temp);
		}
	}

	private void clearBySongNo(int songNo) {
		if (_songSearchList.containsKey(songNo)) {
			SoftReference<H_SongNoSearchHelper> temp = _songSearchList
					.get(songNo);
			if (temp != null) {
				if (temp.get() != null) {
					temp.get().stopSearch();
				}
			}
			_songSearchList.remove(songNo);
		}
	}

}
