/*
 * Reads a page of song numbers from a file with one number per line and returns them as longs.
 * Both entry points fill sNoList through handlerLine, which stops the read once oneTimeReadCount
 * numbers are held. They differ only in how the start offset is given.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.model.E_SongThread;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;
import java.util.List;

public class F_SongInfoV01Read extends TextFileReadBase {

	private String line;

	private List<Long> sNoList = new ArrayList<Long>();

	private E_SongThread SongArgs;

	private StringBuffer sNoStr = new StringBuffer();

	public F_SongInfoV01Read() {
	}

	public F_SongInfoV01Read(Context context) {
		super(context);
	}

	public List<Long> readSongInfo(SongFileArgs fileArgs, int currentPage,
			int oneTimeReadCount) {
		sNoList = new ArrayList<Long>();
		String filePath = SongFileArgs.getSavePath(fileArgs);
		getLineLength(filePath);
		oneTimeReadLine = oneTimeReadCount;
		// Pages start at 1; for example, page 3 with 20 per page and 10-byte lines skips 2*20*10 =
		// 400 bytes.
		int readLength = (currentPage - 1) * oneTimeReadCount * _byteReadLength;
		read(filePath, readLength);
		return sNoList;
	}

	public List<Long> readSongInfoToSkip(SongFileArgs fileArgs, int skipLength,
			int oneTimeReadCount) {
		sNoList = new ArrayList<Long>();
		String filePath = SongFileArgs.getSavePath(fileArgs);
		getLineLength(filePath);
		oneTimeReadLine = oneTimeReadCount;
		read(filePath, skipLength);
		return sNoList;
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineByte,
			int readedLength) {
		try {
			line = BitConvert.toString(lineByte, TextCoder);
			
			// The line break is stripped before conversion; a line that throws is logged and adds
			// nothing.
			sNoList.add(DBCommon.model().toLong(line.replace("\r\n", "")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sNoList.size() < oneTimeReadLine) {
			return true;
		} else {
			return false;
		}
	}

}
