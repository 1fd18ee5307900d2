/*
 * Screen that scans a QR code, reads a device IP address and serial number out of the decoded
 * text, and closes once an address is found. onDecode passes the text to analyzeString, which
 * stores matches in SharePreCommon and either finishes the activity or shows a failure dialog
 * whose confirm button restarts the preview. Each onResume posts to animHandler, which sizes the
 * scan line to the camera framing rect and animates it, retrying every CHECK_INTERVAL ms until
 * that works. The auto-search button opens AutoSearchMachineActivity, and an OK result from it
 * also closes this screen.
 */
package com.zxing.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.elvitor.common.DialogCommon;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ViewE;
import com.elvitor.interaction.InteractionCommon;
import com.elvitor.live.AutoSearchMachineActivity;
import com.elvitor.phone.android.iktv.R;
import com.zxing.camera.CameraManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanQRcodeActivity  extends ScanQRCodeBaseActivity{

	

	private SharePreCommon shareCommon;
	private TextView tv_title;
	private String resultText,from;
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 
			  toNext();
			 
		}
	};
	/**
	 * Checked in onActivityResult so that only an OK result from the auto-search screen calls
	 * back().
	 */
	private int _requestCode = 10100101;
	@Override
	protected void initial() {
		tv_title = (TextView) findViewById(R.id.tv_main_title);
	}

	@Override
	protected void initialValue() {
		// Relies on initial() having already set tv_title.
		shareCommon = SharePreCommon.model(this);
		tv_title.setText(R.string.title_qrcode_text);
		from = getIntent().getStringExtra("from");
		Eview = new ViewE(getWindow());
		Eview.setOnClickListener(R.id.ll_auto_search, onClick);
	}
	
	
	
	private void toNext(){
		Intent intent = new Intent(this,AutoSearchMachineActivity.class);
		startActivityForResult(intent, _requestCode);
	}
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode){
			case Activity.RESULT_OK:
				if(requestCode == _requestCode)
					back();
				break;
			case Activity.RESULT_CANCELED:
				break;
		}
	}
	@Override
	protected void onError(Exception ioe) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tv_dl_camera_title))
		.setMessage(getString(R.string.tv_dl_camera_context))
		.setPositiveButton(getString(R.string.tv_dl_camera_sucre), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Result code 10 differs from both RESULT_OK (-1) and RESULT_CANCELED (0).
				setResult(10);
				finish();
			}
		}).create();
		// Any key, including back, closes the activity, and returning true consumes the key event.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				finish();
				return true;
			}
		});
		dialog.show();
		super.onError(ioe);
	}
	
	/**
	 * matches() must cover the whole text, so the lazy wildcards let "S/N:" sit anywhere. For
	 * example, "Box S/N:4521 v2" captures "4521".
	 */
	private Pattern P_SN = Pattern.compile(".*?S/N:(\\d+).*?"); 
	private Pattern P_IP = Pattern.compile(".*?IP:(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})[^0-9]*");
	private Pattern P_UserInfo = Pattern.compile(".*?mich_action=member.*?");
	private Pattern patternUrlv = Pattern.compile("^(http://|https://).*?");
	private Pattern patternUrl = Pattern.compile("^(https?|http|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
	private Pattern patternweixin = Pattern.compile("^(https?|http|ftp|file)://weixin.qq.com.*?");
	private Matcher matcher;
	StringBuffer buffer = new StringBuffer();
	@Override
	protected boolean onDecode(Result result, Bitmap barcode) {
		resultText=result.getText();
		return analyzeString(resultText);
	}

	private boolean analyzeString(String resultText){
		boolean flag = true;
		// Null or empty text returns false without showing a dialog.
		if (resultText != null && !"".equals(resultText)) {
			boolean catchIP = false;
			matcher = P_IP.matcher(resultText);
			if(matcher.matches()) {
				String ip = matcher.group(1);
				shareCommon.setQRScanIPAddress(ip);
				catchIP = true;
			}
			// The serial is handled separately from the IP. It is stored and the reconnect is sent
			// even when no IP was found, in which case the failure dialog still follows.
			matcher = P_SN.matcher(resultText);
			if(matcher.matches()) {
				String sn = matcher.group(1);
				shareCommon.setQRScanSN(sn);
				sendReconnection();
			}
			if(catchIP) {
				showMsg(getResources().getString(R.string.tv_scan_linking));
				backToMainActivity();
				return flag;
			} else {
				DialogCommon.model().DialogSureBuild(this, getResources().getString(R.string.dialog_scan_fails), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						restartPreview();
					}
				});
				// The preview restarts only when the user confirms the dialog.
				return false;
			}
		}else{
			flag = false;
		}
		return flag;
	}

	
	/**
	 * Sends a reconnect, a song-list refresh and a connecting notice, in that order.
	 */
	public void sendReconnection() {
		InteractionCommon iaction = new InteractionCommon();
		iaction.sendReconnection(this);
		iaction.sendRefreshSongListAfterLinked(this);
		iaction.sendMachineIsConnecting(this);
	}
	
	
	
	public void btn_return_click(View view) {
		backToMainActivity();
		return;
	}
	
	private void backToMainActivity() {
		finish();
		return;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Back finishes the activity and reports the key as handled.
		case KeyEvent.KEYCODE_BACK:
			backToMainActivity();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	private final static int START_ANIM = 1;
	private final static int STOP_ANIM = 2;
	
	private CameraManager cm;
	// Fits the scan line to the framing rect; retries until the camera is ready
	@SuppressWarnings("deprecation")
	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cm = CameraManager.get();
			// A null manager ends the attempt without scheduling a retry.
			if(cm!=null){
				Rect frame;
			// Reading the framing rect or layout params can throw before the camera is ready. The
			// catch reposts START_ANIM, so this repeats every 20 ms until it succeeds. Any message
			// type runs this code.
			try {
				frame = cm.getFramingRect();	
				final View view = findViewById(R.id.capture_scan_line);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				if (lp == null){
					lp = new FrameLayout.LayoutParams(frame.width(),
							frame.height());
				}
				lp.width = frame.width();
				lp.height = frame.height();
				// Width, height and margins make the line cover the frame exactly, starting at its
				// top-left corner.
				lp.setMargins(frame.left, frame.top, 0, 0);
				view.setLayoutParams(lp);
				startScanLineAnimation(view);
			} catch (Exception e) {
				e.printStackTrace();
				animHandler.sendEmptyMessageDelayed(START_ANIM, CHECK_INTERVAL);
			}
			}
		}
	};
	private static final int CHECK_INTERVAL = 20;
	
	public void startScanLineAnimation(View mQrLineView) {
		if (mQrLineView != null) {
			// Width stays fixed while height grows from 0 to full about the default top-left
			// pivot. Over 2000 ms, restarting forever, this sweeps the line down the frame.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0f,1.0f);
			scaleAnimation.setRepeatCount(Animation.INFINITE);
			scaleAnimation.setRepeatMode(Animation.RESTART);
			scaleAnimation.setInterpolator(new LinearInterpolator());
			scaleAnimation.setDuration(2000l);
			mQrLineView.startAnimation(scaleAnimation);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first attempt runs 50 ms after resume.
		animHandler.sendEmptyMessageDelayed(START_ANIM, 50);
	}
	private boolean isRejuest  = false;
}
