package com.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera on a preview surface and hands out preview frames.
 */
public final class CameraManager {

	/**
	 * Replaced on each init. get() returns null before the first init.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private Rect framingRect;

	public static void init(Context context) {
		cameraManager = new CameraManager(context);
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// Opens the first back-facing camera. It stays held until closeDriver releases it.
		camera = Camera.open();
		camera.setPreviewDisplay(holder);
		previewSize = camera.getParameters().getPreviewSize();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Centred square, 5/8 of the shorter screen side. Example: 1080x1920 gives side 675, left
		// 202, top 622.
		int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
		int left = (dm.widthPixels - side) / 2;
		int top = (dm.heightPixels - side) / 2;
		// In screen pixels, not preview-frame pixels.
		framingRect = new Rect(left, top, left + side, top + side);
	}

	public void startPreview() {
		camera.startPreview();
	}

	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		// One-shot: delivers a single frame, so each frame must be asked for again.
		camera.setOneShotPreviewCallback(callback);
	}

	public void closeDriver() {
		if (camera != null) {
			// The callback is cleared before release, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	public Camera.Size getPreviewSize() {
		return previewSize;
	}

	public Rect getFramingRect() {
		return framingRect;
	}
}
