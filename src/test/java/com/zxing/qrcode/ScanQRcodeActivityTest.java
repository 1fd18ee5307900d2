package com.zxing.qrcode;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.elvitor.dbase.SharePreCommon;
import com.elvitor.phone.android.iktv.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A QR code shown to the camera: without an IP the "scan failed" dialog; with IP and S/N both saved and the relink sent. */
@RunWith(RobolectricTestRunner.class)
public class ScanQRcodeActivityTest {

	@Test
	public void aCodeWithoutAnIpFailsAndACodeWithTheMachineIpLinksIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ScanQRcodeActivity screen = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();
		// The text holds no IP, so the scan should show the fail dialog and leave the screen open.
		frame("hello");
		assertEquals(app.getString(R.string.dialog_scan_fails),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_value)).getText().toString());
		assertFalse(screen.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The text carries both the S/N and the IP; both are expected to be saved.
		frame("KTV S/N:20160801 IP:127.0.0.1 ");
		assertEquals("127.0.0.1", SharePreCommon.model(app).getQRScanIPAddress());
		assertEquals("20160801", SharePreCommon.model(app).getQRScanSN());
		List<Integer> sent = new ArrayList<Integer>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			sent.add(i.getIntExtra("what", 0));
		}
		// Only the "what" extra of each broadcast is compared, in the order the broadcasts were
		// sent.
		assertEquals(Arrays.asList(101, 243, 202202), sent);
		assertTrue(screen.isFinishing());
	}

	/** the code as the camera's NV21 preview frame: Y = the QR (dark 16, light 235), chroma 128 */
	private static void frame(String text) throws Exception {
		Camera camera = CameraManager.get().getCamera();
		Camera.Size s = camera.getParameters().getPreviewSize();
		// The code is a height-by-height square in the left part of the frame; columns past it
		// stay light. For example, a 640×480 preview gives a 480×480 code.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, s.height, s.height);
		// NV21 is a full-size Y plane followed by interleaved V/U at a quarter of that size, so
		// the buffer is 1.5× the pixel count: 640×480 gives 460800 bytes.
		byte[] nv21 = new byte[s.width * s.height * 3 / 2];
		// 128 is neutral chroma; the Y plane is overwritten below.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < s.height; y++) {
			for (int x = 0; x < s.width; x++) {
				nv21[y * s.width + x] = (byte) (x < s.height && qr.get(x, y) ? 16 : 235);
			}
		}
		// The frame goes straight to the preview callback, and running the main looper afterwards
		// lets the decode result reach the screen.
		shadowOf(camera).invokePreviewCallback(nv21);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
