/*
 * Looks for the line whose leading characters equal a zero-padded song number, within a byte range
 * of the file. The first match is sent through handlerSuccess with the set code and the song
 * number, and the scan stops there. handlerFinish then runs whether or not a line matched.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.socket_tcp.BitConvert;

public class F_SongNoSearch extends TextFileReadBase {

	private byte[] _searchKey = null;

	private boolean _searchResult = false;

	private int _songNo = 0;

	private int _code = 0;

	public F_SongNoSearch() {
	}

	public F_SongNoSearch(Context context) {
		super(context);
	}

	public void setCode(int code) {
		_code = code;
	}

	public void search(SongFileArgs fileArgs, int songNo) {
		this.search(fileArgs, songNo, 0, Integer.MAX_VALUE);
	}

	public void search(SongFileArgs fileArgs, int songNo, int readedLength,
			int endLength) {
		String filePath = SongFileArgs.getSavePath(fileArgs);
		getLineLength(filePath);
		_backParam = songNo;
		_songNo = songNo;
		String sNo = songNo + "";
		if (_isFiveCode) {
			// Pads to the code width; for example, 123 in a 5-code file asks for 5 - 3 = 2 extra
			// places.
			sNo = DBCommon.model().intFomatZero(songNo, 5 - sNo.length());
		} else {
			sNo = DBCommon.model().intFomatZero(songNo, 8 - sNo.length());
		}
		_searchKey = BitConvert.getBytes(sNo, TextCoder);
		read(filePath, readedLength, endLength);
		handlerFinish(_songNo, _songNo);
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineByte,
			int readedLength) {
		_searchResult = byteSearchReturnBoolean(lineByte, 0, _searchKey.length,
				_searchKey);
		if (_searchResult) {
			handlerSuccess(_code, lineByte.clone(), _songNo);
			return false;
		} else {
			return true;
		}
	}

}
