/*
 * Matches a song number against the start of each line like F_SongNoSearch, but parses the
 * matching line into an E_Song with its SQL insert text before handing it on. The start offset
 * first passes through getSkipLineLength. The scan stops at the first match, and handlerFinish
 * follows the read either way.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.model.E_Song;
import com.elvitor.socket_tcp.BitConvert;

/**
 * 根据歌曲编号搜索指定的歌曲
 * 
 */
public class F_SongNoSearchGetModel extends TextFileReadBase {

	private byte[] _searchKey = null;

	private boolean _searchResult = false;

	private int _songNo = 0;

	private int _code = 0;

	private ModelTranslater modelTrans = new ModelTranslater();

	private String SongMark = "SongInfo";

	public F_SongNoSearchGetModel() {
	}

	public F_SongNoSearchGetModel(Context context) {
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
		// 需要跳过去的字节长度
		int skipLineLength = getSkipLineLength(readedLength, filePath);
		SongMark = fileArgs.getMark();
		String sNo = songNo + "";
		if (_isFiveCode) {
			sNo = DBCommon.model().intFomatZero(songNo, 5 - sNo.length());
		} else {
			sNo = DBCommon.model().intFomatZero(songNo, 8 - sNo.length());
		}
		_searchKey = BitConvert.getBytes(sNo, TextCoder);
		read(filePath, skipLineLength, endLength);
		handlerFinish(_songNo, _songNo);
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineByte,
			int readedLength) {
		_searchResult = byteSearchReturnBoolean(lineByte, 0, _searchKey.length,
				_searchKey);
		if (_searchResult) {
			E_Song model = null;
			try {
				// The same width rule as the other readers: up to 98 bytes per line is the 5-code
				// layout.
				if (_byteReadLength <= 98) {
					model = modelTrans.get5CodeEnter(lineByte, SongMark,
							_isFiveCode);
				} else {
					model = modelTrans.get8CodeEnter(lineByte, SongMark);
				}
				model.SqlStr = modelTrans.getSqlInsert(model);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If parsing throws, model stays null, null is still delivered as the success result,
			// and the scan still stops.
			handlerSuccess(_code, model, _songNo);
			return false;
		} else {
			return true;
		}
	}

}
