/*
 * Holds static settings that SongListCommon sets before each Command fetch (mode, server address,
 * download folder), and loads the CP949 table from assets into cp949Arr. A single instance keeps
 * the application context that readCP949() needs, so getInstance with a context or
 * readCP949(Context) must run first; otherwise readCP949() returns without loading.
 */
package com.elvitor.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Common {
	/** assets 中的 CP949 表：4 字节一项 [cp949 高, 低, utf16 高, 低]，按 cp949 排序 */
	private static final String CP949_ASSET = "cp949.bin";

	public static byte[] cp949Arr;
	public static int ktv_mode = Constant.KTV_MODE_SINGLE;
	public static String s_server_ip;
	public static String n_server_ip;
	/**
	 * Default folder for fetched files; SongListCommon points it at its own .tmp folder.
	 */
	public static String inandon_dir = com.elvitor.common.Common.AppRootDir + File.separator;
	public static Typeface fontFaceOfMiandian;

	private static Common _instance;
	private static Context _context;

	public Common() {
	}

	public static Common getInstance(Context context) {
		if (_instance == null) {
			_instance = new Common();
		}
		if (context != null) {
			// Stores the application context rather than the one passed in, so no Activity is
			// held.
			_context = context.getApplicationContext();
		}
		return _instance;
	}

	/** Command's download progress (what=32): nothing in this app listens for it, so it is dropped */
	public void sendMessage(Message msg) {
	}

	public void readCP949(Context context) {
		_context = context.getApplicationContext();
		readCP949();
	}

	public void readCP949() {
		// Loads only once: a loaded table is kept, and a failed read leaves it null so a later
		// call tries again.
		if (cp949Arr != null || _context == null) {
			return;
		}
		try {
			InputStream in = _context.getAssets().open(CP949_ASSET);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			cp949Arr = out.toByteArray();
		} catch (IOException e) {
			cp949Arr = null;
		}
	}
}
