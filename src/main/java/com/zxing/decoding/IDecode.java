/*
 * Callback contract between the scan decode handlers and the hosting screen: it supplies
 * viewfinder, handler and activity, and receives results.
 */
package com.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.zxing.view.ViewfinderView;

public interface IDecode {
	public ViewfinderView getViewfinderView();

	public Handler getHandler();

	public Activity getActivity();

	public void handleDecode(Result rawResult, Bitmap barcode);

	public void drawViewfinder();

}
