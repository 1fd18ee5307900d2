package com.zxing.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.elvitor.base.KActivity;
import com.elvitor.phone.android.iktv.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.IDecode;
import com.zxing.decoding.ZxingCode;
import com.zxing.view.ViewfinderView;

/**
 * Camera preview on preview_view; each preview frame (NV21) is decoded as a QR code
 * and the result goes to onDecode on the UI thread. Frames without a code ask for the next one;
 * after a result the scan waits until restartPreview().
 */
public abstract class ScanQRCodeBaseActivity extends KActivity implements IDecode, Camera.PreviewCallback {

	private ViewfinderView viewfinderView;

	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ZxingCode.decode_succeeded:
				// No new frame is requested here, so scanning stops until restartPreview().
				handleDecode((Result) msg.obj, null);
				break;
			case ZxingCode.decode_failed:
				CameraManager.get().requestPreviewFrame(ScanQRCodeBaseActivity.this);
				break;
			case ZxingCode.restart_preview:
				CameraManager.get().requestPreviewFrame(ScanQRCodeBaseActivity.this);
				drawViewfinder();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onResume and before ViewfinderView draws, as both use
		// CameraManager.get().
		CameraManager.init(getApplication());
		setContentView(R.layout.a_scan_qrcode);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		initial();
		initialValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CameraManager cm = CameraManager.get();
		try {
			cm.openDriver(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
			cm.startPreview();
		} catch (Exception e) {
			// On failure no frame is requested and the viewfinder is not drawn.
			onError(e);
			return;
		}
		cm.requestPreviewFrame(this);
		drawViewfinder();
	}

	@Override
	protected void onPause() {
		// Drops queued messages first. A late decode_failed would otherwise request a frame after
		// closeDriver has nulled the camera.
		handler.removeCallbacksAndMessages(null);
		CameraManager.get().closeDriver();
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = CameraManager.get().getPreviewSize();
		Result result = decode(data, size.width, size.height);
		if (result != null) {
			handler.obtainMessage(ZxingCode.decode_succeeded, result).sendToTarget();
		} else {
			handler.sendEmptyMessage(ZxingCode.decode_failed);
		}
	}

	static Result decode(byte[] data, int width, int height) {
		// Reads the whole frame, not just the framing rectangle. Only the leading width*height
		// luminance bytes of NV21 are used.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			return null;
		}
	}

	protected void restartPreview() {
		handler.sendEmptyMessage(ZxingCode.restart_preview);
	}

	protected void onError(Exception e) {
		e.printStackTrace();
	}

	protected abstract boolean onDecode(Result result, Bitmap barcode);

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// The boolean returned by onDecode is ignored.
		onDecode(rawResult, barcode);
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
}
