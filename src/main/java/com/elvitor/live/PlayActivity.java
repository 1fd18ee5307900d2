/*
 * Plays one video in a VideoView with a seek bar, elapsed and total time labels, play and pause
 * buttons, and a control panel that hides itself, and resizes the player when the orientation
 * changes. onCreate wires the views and listeners in mediaViewSet, then starts Common.KrisVideo.
 * When the video is prepared, the seek bar gets the duration as its range and myHandler starts a
 * loop that refreshes the progress each second. User actions set showMoreTime, which makes the
 * pending hide wait another 5 seconds. onPause saves the position and stops a playing video,
 * onResume restarts it at that position, and reaching the end calls back().
 */
package com.elvitor.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.elvitor.base.KActivity;
import com.elvitor.common.Common;
import com.elvitor.dbase.ViewE;
import com.elvitor.phone.android.iktv.R;

public class PlayActivity extends KActivity {
	private android.widget.VideoView myView = null;
	private SeekBar seekBar = null;
	private SeekBar seekBarVoice = null;
	private ImageView playButton = null, stopButton = null, iv_play_max,
			iv_play_min;
	private TextView durationTextView = null, playedTextView = null,
			tv_courses_name;

	private AudioManager mAudioManager = null;
	/**
	 * Read once in mediaViewSet, so these hold the size in the orientation at creation;
	 * onConfigurationChanged swaps them for landscape.
	 */
	private int screenHeight, screenWidth;
	private int maxVolume = 0, currentVolume = 0;
	private boolean isSilent = false;
	private RelativeLayout ll_play_control_panel;
	private FrameLayout fl_play_view;
	private LinearLayout ll_play_contains;
	private String currentPath;
	/**
	 * Replaced in mediaViewSet by a 16:9 height for the screen width; the 203 only holds until
	 * then.
	 */
	private int playViewHeight = 203;
	private View lastSelectView = null;
	private Handler _hide = new Handler();
	/**
	 * Set by play, pause and seek actions; when the hide task fires with it true, the flag is
	 * cleared and hiding is put off by another 5 seconds.
	 */
	private boolean showMoreTime = false;
	private boolean isPlay = false;
	private static final int HIDE_CONTROLER = 1;
	/**
	 * Delay in milliseconds for the HIDE_CONTROLER message posted when a seek drag ends.
	 */
	private static final int TIME = 6868;
	/**
	 * Each PROGRESS_CHANGED message re-posts itself after 1000 ms, so once onPrepared sends the
	 * first one the loop runs until onDestroy removes all messages.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				int i = myView.getCurrentPosition();
				seekBar.setProgress(i);

				// Milliseconds to h:m:s, e.g. 3725000 ms gives 3725 s, hour 1, minute 62 % 60 = 2,
				// second 5, shown as "01:02:05".
				i = i / 1000;
				int hour = i / 3600;
				int minute = i / 60;
				int second = i % 60;
				minute %= 60;
				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Saved in onPause and read in onResume, so playback resumes only if a video was playing when
	 * the screen was left.
	 */
	private boolean getSize = false;
	private boolean isPlaying = false;
	private int playedTime;
	private final static int PROGRESS_CHANGED = 0;
	private String from = "";
	/**
	 * True while a tap has a hide scheduled, so repeated taps on the video do not stack extra
	 * delayed hides; hideCp clears it.
	 */
	private boolean isHideing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_live_play);
		tv_courses_name = (TextView) findViewById(R.id.tv_courses_name);
		// Needs the layout set first, because initialPlayer looks up its views by id.
		initialPlayer();
	}

	protected void initialPlayer() {
		Eview = new ViewE(getWindow());
		Eview.setText(R.id.tv_main_title, R.string.title_live_video);
		Eview.invisibleView(R.id.ll_title_right_contains);
		mediaViewSet();
		// Runs after mediaViewSet, so the prepared and completion listeners are in place before
		// the URI is set.
		play(Common.KrisVideo);
	}

	/**
	 * Keeps a single selected view: the previous one is deselected before the new one is marked.
	 */
	private void setSelect(View view) {
		if (lastSelectView != null) {
			lastSelectView.setSelected(false);
		}

		view.setSelected(true);
		lastSelectView = view;
	}

	public void i_like_click(View v) {

	}

	public void c_menu_click(View v) {
		setSelect(v);
		v.getId();
	}

	private void mediaViewSet() {
		myView = (android.widget.VideoView) findViewById(R.id.play_view);
		seekBar = (SeekBar) findViewById(R.id.seekb_play_progress);
		playButton = (ImageView) findViewById(R.id.iv_play_play);
		stopButton = (ImageView) findViewById(R.id.iv_play_pause);
		iv_play_max = (ImageView) findViewById(R.id.iv_play_max);
		iv_play_min = (ImageView) findViewById(R.id.iv_play_min);
		durationTextView = (TextView) findViewById(R.id.tv_play_duration);
		playedTextView = (TextView) findViewById(R.id.tv_play_time);
		ll_play_control_panel = (RelativeLayout) findViewById(R.id.rl_control_panel);
		fl_play_view = (FrameLayout) findViewById(R.id.fl_play_view);
		ll_play_contains = (LinearLayout) findViewById(R.id.ll_play_contains);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		getScreenSize();
		// Height for a 16:9 frame, e.g. a 1080-pixel-wide screen gives 1080 / 1.777… = 607 after
		// truncation.
		playViewHeight = (int) (screenWidth / 1.777777777777777777777);
		// Hides the control panel 5 seconds after the screen opens.
		hideControlPanel();
		myView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				// The duration in ms becomes the seek bar maximum, so progress values can be
				// passed straight to seekTo.
				int i = myView.getDuration();
				Log.d("onCompletion", "" + i);
				seekBar.setMax(i);
				i = i / 1000;
				int hour = i / 3600;
				int minute = i / 60;
				int second = i % 60;
				minute %= 60;
				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});
		myView.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				back();
			}
		});
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// The handler's setProgress also lands here with fromUser false; only drags seek,
				// which avoids the video seeking to its own position each second.
				if (fromUser) {
					showMoreTime = true;
					myView.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				myHandler.removeMessages(HIDE_CONTROLER);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			}
		});

	}

	/**
	 * When muted, volume is set to 0 with no system UI; otherwise index is applied with the volume
	 * UI. currentVolume records index in both cases.
	 */
	private void updateVolume(int index) {
		if (mAudioManager != null) {
			if (isSilent) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
						AudioManager.FLAG_SHOW_UI);
			}
			currentVolume = index;
		}
	}

	/**
	 * Only requests the orientation; the resizing for each orientation is done in
	 * onConfigurationChanged.
	 */
	public void btn_changeOrientation(View v) {
		switch (v.getId()) {
		case R.id.iv_play_max:
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.iv_play_min:
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;

		}
	}

	private void hideControlPanel() {
		_hide.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideCp();
			}
		}, 5000);
	}

	/**
	 * Either postpones once more when showMoreTime is set, or hides the panel and allows a later
	 * tap to schedule a new hide.
	 */
	private void hideCp() {
		if (showMoreTime) {
			showMoreTime = false;
			hideControlPanel();
		} else {
			isHideing = false;
			ll_play_control_panel.setVisibility(View.INVISIBLE);
		}
	}

	public void btn_play(View v) {
		showMoreTime = true;
		startPlay();
	}

	public void btn_stop(View v) {
		showMoreTime = true;
		stopPlay();
	}

	/**
	 * The path is stored even when null, so rePlayback and onResume reuse the last value; a null
	 * path leaves the view as it is.
	 */
	private void play(String path) {
		currentPath = path;
		if (path != null) {
			Uri uri = Uri.parse(path);
			myView.setVideoURI(uri);
			startPlay();
		}

	}

	/**
	 * While playing, the pause button shows and the play button is hidden; stopPlay does the
	 * reverse.
	 */
	private void startPlay() {
		myView.start();
		stopButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.INVISIBLE);
		isPlay = true;
	}

	private void stopPlay() {
		myView.pause();
		stopButton.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.VISIBLE);
		isPlay = false;
	}

	private void rePlayback() {
		play(currentPath);
	}

	/**
	 * Unlike stopPlay, this releases the player, so playing again needs play to set the URI anew.
	 */
	private void stopPlayback() {
		myView.stopPlayback();
		stopButton.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.VISIBLE);
		isPlay = false;
	}

	private void getScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	private void setVideoSize() {
	}

	/**
	 * The position is saved only when a video is playing; a paused video is not restored on
	 * resume.
	 */
	protected void onPause() {
		isPlaying = myView.isPlaying();
		if (isPlaying) {
			playedTime = myView.getCurrentPosition();
			stopPlayback();
		}
		getSize = true;
		super.onPause();
	}

	/**
	 * Removes the pending progress and hide tasks so they no longer touch the views after the
	 * screen is destroyed.
	 */
	protected void onDestroy() {
		myView.getCurrentPosition();
		myHandler.removeCallbacksAndMessages(null);
		_hide.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * On the first resume isPlaying is false, so the video started in onCreate is not started a
	 * second time.
	 */
	protected void onResume() {
		if (getSize) {
			setVideoSize();
		}
		if (isPlaying) {
			play(currentPath);
			myView.seekTo(playedTime);
		}

		Log.d("REQUEST", "NEW AD !");
		super.onResume();

	}

	protected void back() {
		super.back();
	}

	public void video_view_click(View v) {
		ll_play_control_panel.setVisibility(View.VISIBLE);
		if (!isHideing) {
			isHideing = true;
			hideControlPanel();
		}
	}

	/**
	 * Opens a chooser for any video content; the choice comes back to onActivityResult under
	 * request code 1022.
	 */
	public void select_Click(View v) {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		innerIntent.setType("video/*"); // set MIME type to filter
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, 1022);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1022 && resultCode == RESULT_OK) {

			Uri uri = data.getData();
			// Resolves the chosen content URI to a file path through the MediaStore DATA column of
			// the first row, then plays that path.
			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			cursor.moveToFirst();
			cursor.getString(0);
			play(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
		}
	}

	/**
	 * Sets the window fullscreen in both orientations. Landscape swaps the stored width and height
	 * so the player fills the screen and hides the title bar. Portrait restores the screen width
	 * and 16:9 height and shows the title again.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		Window myWindow = this.getWindow();
		myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			iv_play_max.setVisibility(View.GONE);
			iv_play_min.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = fl_play_view.getLayoutParams();
			lp.width = screenHeight;
			lp.height = screenWidth;
			fl_play_view.setLayoutParams(lp);
			Eview.hideView(R.id.ll_title001);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			iv_play_max.setVisibility(View.VISIBLE);
			iv_play_min.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = fl_play_view.getLayoutParams();
			lp.width = screenWidth;
			lp.height = playViewHeight;
			fl_play_view.setLayoutParams(lp);
			Eview.showView(R.id.ll_title001);
		}
		super.onConfigurationChanged(newConfig);
	}

}
