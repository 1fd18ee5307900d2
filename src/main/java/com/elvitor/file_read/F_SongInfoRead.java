/*
 * Reads one page of songs synchronously and returns it. readSongInfo starts at a given byte
 * offset, and handlerLine parses each line into an E_Song, returning false once readCount songs
 * are held so read can stop. Unlike the resumable reader, only the text coder is passed to the
 * translator and no SQL is built.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_Song;

import java.util.ArrayList;
import java.util.List;

public class F_SongInfoRead extends TextFileReadBase {

	private String readMark = "SongInfo";

	private List<E_Song> sList = new ArrayList<E_Song>();

	private ModelTranslater modelTrans = new ModelTranslater();

	private E_Song model;

	private String SongMark = "SongInfo";

	public F_SongInfoRead() {
	}

	public F_SongInfoRead(Context context) {
		super(context);
	}

	public List<E_Song> readSongInfo(SongFileArgs fileArgs,
			int readLength, int readCount) {
		// A fresh list per call, so lists already returned to callers are not changed.
		sList = new ArrayList<E_Song>();

		String filePath = SongFileArgs.getSavePath(fileArgs);
		SongMark = fileArgs.getMark();
		readMark = filePath;
		oneTimeReadLine = readCount;
		getLineLength(filePath);
		modelTrans.TextCoder = TextCoder;
		read(filePath, readLength);
		return sList;
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineByte,
			int readedLength) {
		try {
			if (_byteReadLength <= 98) {
				model = modelTrans.get5CodeEnter(lineByte, SongMark,
						_isFiveCode);
			} else {
				model = modelTrans.get8CodeEnter(lineByte, SongMark);
			}
			sList.add(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sList.size() < oneTimeReadLine) {
			return true;
		} else {
			return false;
		}
	}

}
