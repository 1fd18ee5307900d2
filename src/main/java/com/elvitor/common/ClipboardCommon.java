/*
 * Reads and writes plain text on the system clipboard through a lazily created, process-wide
 * instance.
 */
package com.elvitor.common;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Android 剪切板功能模块
 */
public class ClipboardCommon {

	private Context mContext;
	private static ClipboardCommon model;
	
	public ClipboardCommon(Context context){
		mContext=context;
	}
	
	/**
	 * The first caller's context is kept for all later calls; contexts passed afterwards are
	 * ignored.
	 */
	public static ClipboardCommon model(Context context){
		if(model==null){
			model=new ClipboardCommon(context);
		}
		return model;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void ClipboardSetText(String text){
		// The clipboard service is looked up on each call rather than cached.
		ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(text);
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public String ClipboardGetText(){
		ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// clipboard text may be a styled CharSequence, not a String
		CharSequence text = clip.getText();
		// Returns null when the clipboard holds no text.
		return text == null ? null : text.toString();
	}
}
