package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zxing.camera.CameraManager;

/**
 * Darkens the preview outside the framing rectangle.
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 0x60 alpha, about 38% black.
		paint.setColor(0x60000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cm = CameraManager.get();
		Rect frame = cm == null ? null : cm.getFramingRect();
		// Nothing is drawn before init or before openDriver sets the rectangle.
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// Four bands: top and bottom at full width, left and right beside the frame. The frame
		// itself stays clear. The rectangle is in screen pixels, so the bands line up only when
		// this view fills the screen.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
