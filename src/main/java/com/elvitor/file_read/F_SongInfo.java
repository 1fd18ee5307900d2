/*
 * Reads a song list file in batches and turns each fixed-width line into an E_Song with its SQL
 * insert text, resuming from a byte offset saved under the file path. handlerLine parses lines
 * into sList. Each time oneTimeReadLine songs are held, it hands them off as an E_SongThread
 * through handlerSuccess and then saves the offset. readSongInfo flushes whatever is left and
 * saves the final offset.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_Song;
import com.elvitor.model.E_SongThread;

import java.util.ArrayList;
import java.util.List;

public class F_SongInfo extends TextFileReadBase {

	private String line;

	private String readMark = "SongInfo";

	private List<E_Song> sList = new ArrayList<E_Song>();

	private ModelTranslater modelTrans = new ModelTranslater();

	private E_Song model;

	private E_SongThread SongArgs;

	private String SongMark = "SongInfo";

	public F_SongInfo() {
	}

	public F_SongInfo(Context context) {
		super(context);
	}

	public void readSongInfo(SongFileArgs fileArgs) {
		String filePath = SongFileArgs.getSavePath(fileArgs);
		SongMark = fileArgs.getMark();
		readMark = filePath;
		getLineLength(filePath);
		int readLength = getReaded(readMark);
		// The translator must get the coder, table name and download status before read starts,
		// because handlerLine parses with them.
		modelTrans.TextCoder = TextCoder;
		modelTrans.DBTableName = DBTableName;
		modelTrans.setDownStatus(fileArgs
				.getDownStatus(fileArgs));
		read(filePath, readLength);
		if (sList.size() > 0) {

			SongArgs = new E_SongThread(readMark, getReadedLength(),
					sList);
			sList = new ArrayList<E_Song>();
			handlerSuccess(0, SongArgs, null);
		}
		setReaded(readMark, getReadedLength());
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineByte,
			int readedLength) {
		try {
			// Lines of up to 98 bytes use the 5-code layout; longer lines use the 8-code layout.
			if (_byteReadLength <= 98) {
				model = modelTrans.get5CodeEnter(lineByte, SongMark,
						_isFiveCode);
			} else {
				model = modelTrans.get8CodeEnter(lineByte, SongMark);
			}
			model.SqlStr = modelTrans.getSqlInsert(model);
			sList.add(model);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sList.size() >= oneTimeReadLine) {
			SongArgs = new E_SongThread(readMark, readedLength,
					sList);
			handlerSuccess(0, SongArgs, null);
			sList = new ArrayList<E_Song>();
			// Saved after the batch is handed off, so a restart resumes past delivered lines only.
			setReaded(readMark, readedLength);
		}
		return true;
	}

}
