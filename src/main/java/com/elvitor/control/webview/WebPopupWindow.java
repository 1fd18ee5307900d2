/*
 * Inflates a layout resource into a wrap-content popup and shows it against the parent view as
 * soon as it is constructed. dismiss closes it and prints any exception instead of throwing it.
 */
package com.elvitor.control.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class WebPopupWindow {
	PopupWindow pw;

	@TargetApi(3)
	@SuppressLint("NewApi")
	public WebPopupWindow(Context context, int resID, View parent) {
		View layout = LayoutInflater.from(context).inflate(resID, null);
		pw = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
		pw.showAsDropDown(parent);
		// The outside-touch setting changes after the popup is already shown, so update is called
		// to apply it to the visible popup.
		pw.setOutsideTouchable(false);
		pw.update();
	}

	public void dismiss() {
		try {
			pw.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
