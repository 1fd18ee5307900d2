/*
 * A coordinator instance splits the file into four byte ranges and starts a fresh F_SongSearch for
 * each on a FileThreadCommon thread. Each worker decodes every line in its range, keeps those
 * whose text contains the word, and reports its whole list once through handlerSuccess. The
 * coordinator's handler merges the lists and forwards the combined result after the fourth report.
 * The two-argument searchByWord is the entry point; the four-argument form is what each worker
 * runs.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.socket_tcp.BitConvert;
import com.elvitor.socket_tcp.BitList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲搜索，文件分4段异步搜索
 * 
 */
public class F_SongSearch extends TextFileReadBase {

	private String _searchKeyWord;

	private byte[] _searchKey;

	private StringBuffer strList = new StringBuffer();

	private BitList _bList = new BitList();

	private String _songAndSinger = "sfdasdfasdfasdf";

	private boolean searchResult = false;

	public F_SongSearch() {
	}

	public F_SongSearch(Context context) {
		super(context);
	}

	public void searchByWord(final SongFileArgs fileArgs, final String word) {
		String filePath = SongFileArgs.getSavePath(fileArgs);
		File f = new File(filePath);
		// A missing file returns with no callback at all.
		if (!f.exists()) {
			return;
		}
		getLineLength(filePath);
		// Reset here because the handler counts reports and merges into _resultBytes for this
		// search.
		itemsCount = 0;
		_resultBytes = new ArrayList<byte[]>();
		long fileLength = f.length();
		// The same quartering as the song number search: 1000 bytes of 10-byte lines gives 25
		// lines per part, ending at 250, 500, 750 and the file end.
		long searchLength = (fileLength / _byteReadLength / 4);
		int searchStartIndex = 0;
		int searchEndIndex = (int) (searchLength * _byteReadLength);
		searchAsync(fileArgs, word, searchStartIndex, searchEndIndex);

		searchStartIndex = searchEndIndex;
		searchEndIndex = (int) (searchLength * _byteReadLength * 2);
		searchAsync(fileArgs, word, searchStartIndex, searchEndIndex);

		searchStartIndex = searchEndIndex;
		searchEndIndex = (int) (searchLength * _byteReadLength * 3);
		searchAsync(fileArgs, word, searchStartIndex, searchEndIndex);

		searchStartIndex = searchEndIndex;
		searchEndIndex = Integer.MAX_VALUE;
		searchAsync(fileArgs, word, searchStartIndex, searchEndIndex);
	}

	private void searchAsync(final SongFileArgs fileArgs, final String word,
			final int begin, final int end) {
		FileThreadCommon.model().Run(null,
				new FileThreadCommon.IThreadCallBack() {

					@Override
					public void CallBack(FileThreadCommon.ThreadArgs arg0) {
						F_SongSearch song = new F_SongSearch();
						song.setHandler(handler);
						song.searchByWord(fileArgs, word, begin, end);
					}
				});
	}

	int itemsCount = 0;

	private RequestHandler handler = new RequestHandler() {

		// Synchronized because the four worker threads report concurrently and share itemsCount
		// and _resultBytes.
		@SuppressWarnings("unchecked")
		@Override
		public synchronized void onSuccess(int code, Object obj, Object param) {
			itemsCount++;
			List<byte[]> backList = ((List<byte[]>) obj);
			if (backList != null) {
				if (backList.size() > 0) {
					_resultBytes.addAll(backList);
				}
			}
			// Exactly the fourth report triggers the forward, and the param passed on is the
			// SongFileArgs from whichever worker reported last.
			if (itemsCount == 4) {
				System.out.println("tt");
				handlerSuccess(0, _resultBytes, param);
			}

		}

		@Override
		public void onFailure(int code, String msg, Object param) {
		}
	};

	public void searchByWord(final SongFileArgs fileArgs, final String word,
			int readedLength, int endLength) {
		String filePath = SongFileArgs.getSavePath(fileArgs);
		_searchKey = BitConvert.getBytes(word, TextCoder);
		getLineLength(filePath);
		_searchKeyWord = word;
		read(filePath, readedLength, endLength);
		// Every worker reports once even with no matches, which lets the coordinator's count reach
		// four.
		handlerSuccess(0, _resultBytes, fileArgs);
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineByte,
			int readedLength) {
		if (_isFiveCode) {

		} else {

		}
		_songAndSinger = BitConvert.toString(lineByte, TextCoder);
		// Matching runs on the decoded text of the whole line, so the word can hit any field.
		if (_songAndSinger.indexOf(_searchKeyWord) >= 0) {
			_resultBytes.add(lineByte.clone());
		}
		return true;
	}

}
