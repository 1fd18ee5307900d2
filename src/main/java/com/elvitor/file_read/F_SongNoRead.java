/*
 * Collects the song number at the start of every line, resuming from an offset saved under the
 * file path plus NumberMark so it is tracked apart from the full song reader. Every 60 numbers go
 * out as an E_SongThread holding the list, a comma-joined string and the byte offset where the
 * batch began, and then the offset is saved. readSongInfo sends the remainder and saves the final
 * offset.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.model.E_SongThread;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取 sno，每读满60首返回一次，剩余部分在读取结束后返回
 * 
 */

public class F_SongNoRead extends TextFileReadBase {

	private String line;

	private String readMark = "SongInfo";

	private int SongNo;

	private List<Integer> sNoList = new ArrayList<Integer>();

	private E_SongThread SongArgs;

	private ModelTranslater modelTrans = new ModelTranslater();

	public static final String NumberMark = "_songNomuber";

	private StringBuffer sNoStr = new StringBuffer();

	private SongFileArgs _fileArgs;

	/*
	 * 每行开头歌曲编号的长度，5位或8位
	 */
	private int _readLength = 0;

	public F_SongNoRead() {
	}

	public F_SongNoRead(Context context) {
		super(context);
	}

	public void readSongInfo(SongFileArgs fileArgs) {
		String filePath = SongFileArgs.getSavePath(fileArgs);
		_fileArgs = fileArgs;
		readMark = filePath + NumberMark;
		getLineLength(filePath);
		oneTimeReadLine = 60;
		// Only the first 5 or 8 bytes of each line are decoded as the number.
		_readLength = (_isFiveCode ? 5 : 8);
		int readTempLength = getReaded(readMark);
		modelTrans.TextCoder = TextCoder;
		read(filePath, readTempLength);

		if (sNoList.size() > 0) {
			SongArgs = new E_SongThread(readMark, getReadedLength(), sNoList,
					sNoStr.toString());
			SongArgs.FileArgs = _fileArgs;
			// The offset where this batch began; for example, 6000 bytes read with 60 numbers of
			// 100-byte lines gives 6000 - 6000 = 0.
			SongArgs.ReadedBeforeLength = getReadedLength()
					- (sNoList.size() * (_byteReadLength));
			handlerSuccess(0, SongArgs, null);
			sNoStr.setLength(0);
			sNoList = new ArrayList<Integer>();
		}
		setReaded(readMark, getReadedLength());
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineByte,
			int readedLength) {
		try {
			line = BitConvert.toString(getByte(lineByte, 0, _readLength),
					TextCoder);

			SongNo = DBCommon.model().toInt(line);
			// Builds text like "12,345," with a trailing comma.
			sNoStr.append(SongNo);
			sNoStr.append(",");
			sNoList.add(SongNo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sNoList.size() >= oneTimeReadLine) {
			SongArgs = new E_SongThread(readMark, readedLength, sNoList,
					sNoStr.toString());
			SongArgs.FileArgs = _fileArgs;
			SongArgs.ReadedBeforeLength = readedLength
					- (sNoList.size() * (_byteReadLength));
			handlerSuccess(0, SongArgs, null);
			sNoList = new ArrayList<Integer>();
			sNoStr.setLength(0);
			// Saved only after the handoff, so a restart never skips undelivered numbers.
			setReaded(readMark, readedLength);
		}
		return true;
	}

}
