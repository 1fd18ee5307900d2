/*
 * Scans a whole song file for lines whose field at a fixed column matches a key, for dance style,
 * language or category searches. readSongInfo picks the column from the search category and the
 * code width. handlerLine collects matching lines and sends them through handlerSuccess each time
 * more than 30 are held. What remains goes to handlerFinish, and backMark tags every delivery.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;

/**
 * 歌曲类别梳理
 * 
 */
public class F_SongInfoCategory extends TextFileReadBase {

	private int _Category = 0;

	private byte[] _searchKey;
	/*
	 * 搜索关键字在每行中的起始位置
	 */
	private int _StartPosition = 0;

	private String backMark = "";

	private boolean _isDanceStyle = false;

	public F_SongInfoCategory() {
	}

	public F_SongInfoCategory(Context context) {
		super(context);
	}

	/**
	 * Joins category and key with "|:|"; for example, 3 and "ab" give "3|:|ab".
	 */
	public String getCallBackWord(int category, String key) {
		return category + "|:|" + key;
	}

	public String getBackMark() {
		return backMark;
	}

	public void readSongInfo(SongFileArgs fileArgs, String key,
			int searchCategory) {
		String filePath = SongFileArgs.getSavePath(fileArgs);
		getLineLength(filePath);

		oneTimeReadLine = 30;
		_isDanceStyle = false;
		_Category = searchCategory;
		_searchKey = BitConvert.getBytes(key, TextCoder);
		backMark = getCallBackWord(searchCategory, key);
		// Offsets count from the song number width: a 5-code file puts dance style at 45, language
		// at 6 and category at 46. Other categories keep the previous _StartPosition, which is 0
		// on a fresh instance.
		int startposition = (_isFiveCode ? 5 : 8);
		switch (searchCategory) {
		case ModelTranslater.Search_Common_DanceStyle:
			_StartPosition = startposition + 40;
			// Key "-1" turns the dance style search into a match on lines whose field does not
			// begin with a space.
			if ("-1".equals(key)) {
				_isDanceStyle = true;
				_searchKey = BitConvert.getBytes(" ", TextCoder);
			}
			break;
		case ModelTranslater.Search_Common_Language:
		case ModelTranslater.Search_Common_Language_cloud:
			_StartPosition = startposition + 1;
			break;
		case ModelTranslater.Search_Common_Category:
			_StartPosition = startposition + 41;
			break;
		}
		read(filePath, 0);
		handlerFinish(_resultBytes, backMark);
	}

	private boolean _searchSuccess = false;

	@Override
	protected boolean handlerLine(String filePath, byte[] lineByte,
			int readedLength) {
		try {
			if (_isDanceStyle) {
				_searchSuccess = !byteSearchReturnBoolean(lineByte,
						_StartPosition, _searchKey.length, _searchKey);
			} else {
				_searchSuccess = byteSearchReturnBoolean(lineByte,
						_StartPosition, _searchKey.length, _searchKey);
			}
			if (_searchSuccess) {
				_resultBytes.add(lineByte.clone());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (_resultBytes.size() > oneTimeReadLine) {
			handlerSuccess(0, _resultBytes, backMark);
			_resultBytes = new ArrayList<byte[]>();
		}
		return true;
	}

}
