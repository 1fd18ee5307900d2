/*
 * Carries a batch of songs between steps: a code, the length read so far, and either song models
 * or song numbers with their joined text.
 */
package com.elvitor.model;

import com.elvitor.data.SongFileArgs;

import java.util.List;

public class E_SongThread {
	public E_SongThread() {
	}

	public E_SongThread(String code, int readedLength, List<E_Song> sList) {
		SongList = sList;
		Code = code;
		ReadedLength = readedLength;
	}

	public E_SongThread(String code, int readedLength, List<Integer> sList,
			String songNoStr) {
		SongNoList = sList;
		Code = code;
		ReadedLength = readedLength;
		SongNoStr = songNoStr;
	}

	public SongFileArgs FileArgs;
	public List<E_Song> SongList;
	public List<Integer> SongNoList;
	public String Code;
	public int ReadedLength = 0;
	/**
	 * ReadedBeforeLength, FileArgs and Tag are set by callers, because no constructor fills them.
	 */
	public int ReadedBeforeLength = 0;
	public String SongNoStr;
	public boolean isUseTransaction = false;
	public Object Tag;
}
