/*
 * Personal-page fragment that shows the stored nickname and avatar and opens the personal
 * sub-pages. Tapping the name opens a lazily built dialog whose save button writes the edited text
 * to SharePreCommon and refreshes the label. Tapping the avatar opens an ImageChoose menu; the
 * picked bitmap is saved to a fixed file, its path is stored, and setUserImage reloads and crops
 * it for display. onActivityResult forwards results to the ImageChoose instance so the picker can
 * complete.
 */
package com.elvitor.phone.android.iktv;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvitor.base.KFragment;
import com.elvitor.common.Common;
import com.elvitor.common.DialogCommon;
import com.elvitor.common.ImageChoose;
import com.elvitor.dbase.PicturesChamfer;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ViewE;
import com.elvitor.me.MeDownListActivity;
import com.elvitor.me.MeFavoriteActivity;
import com.elvitor.me.MeMovieActivity;
import com.elvitor.me.MeSettingActivity;
import com.elvitor.me.MeSongCloudLangActivity;

import java.io.File;

public class F_Main04 extends KFragment implements View.OnClickListener {
	private final String TAG = F_Main04.class.getSimpleName();
	private Intent mIntent;
	private SharePreCommon shareCommon;
	private ImageChoose iChoose;
	/**
	 * Fixed avatar file under the user root directory; each new pick overwrites it.
	 */
	private final String userImage = Common.User_Root_Dir() + File.separator
			+ "member.jpg";
	private LinearLayout nameLayout;
	private EditText userName;
	private Dialog nameDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.f_main_item04, container, false);
			Eview = new ViewE(mView);
			initial();
			initialValue();
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initial() {
		shareCommon = SharePreCommon.model(mActivity);
		// Runs during creation so a previously saved avatar appears at once.
		setUserImage();
		Eview.setText(R.id.tv_main_title, R.string.title_me_text);
	}

	@Override
	protected void initialValue() {
		Eview.setOnClickListener(R.id.ll_me_downlist, this);
		Eview.setOnClickListener(R.id.ll_me_favorite, this);
		Eview.setOnClickListener(R.id.ll_me_movie, this);
		Eview.setOnClickListener(R.id.ll_me_setting, this);
		Eview.setOnClickListener(R.id.ll_me_songincloud, this);
		Eview.setOnClickListener(R.id.tv_username, this);
		Eview.setOnClickListener(R.id.iv_userimg, this);
		Eview.setText(R.id.tv_username, shareCommon.getUserName());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removedByParent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_userimg:
			chooseUserImage();
			break;
		case R.id.tv_username:
			setUserName();
			break;
		case R.id.ll_me_favorite:// 我的收藏
			mIntent = new Intent();
			mIntent.setClass(mActivity, MeFavoriteActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_me_songincloud:// 云端歌曲
			mIntent = new Intent();
			mIntent.setClass(mActivity, MeSongCloudLangActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_me_downlist: // 下载列表
			mIntent = new Intent();
			mIntent.setClass(mActivity, MeDownListActivity.class);
			startActivity(mIntent);
			break;

		case R.id.ll_me_movie:// 电影插曲
			mIntent = new Intent();
			mIntent.setClass(mActivity, MeMovieActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_me_setting:// 设置

			mIntent = new Intent();
			mIntent.setClass(mActivity, MeSettingActivity.class);
			startActivity(mIntent);
			break;
		}

	}

	private void setUserName() {
		// The dialog is built once and reused; later taps only reset the text and show it again.
		if (nameDialog == null) {
			nameDialog = DialogCommon
					.model()
					.setDialogTitle("修改昵称",
							getResources().getColor(R.color.main_color),
							3)
					.DialogBuild(mActivity, new DialogCommon.IDialogComm() {
						@Override
						public View getView(View parent) {
							// The content layout is inflated the first time the dialog asks for
							// it, which is also when userName is first assigned.
							if (nameLayout == null) {
								nameLayout = (LinearLayout) mActivity
										.getLayoutInflater().inflate(
												R.layout.item_my_save_name,
												(ViewGroup) parent);
								userName = (EditText) nameLayout
										.findViewById(R.id.save_userName);
								userName.setText(shareCommon.getUserName());
							}
							return nameLayout;
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Save stores the field's text as typed, then reads it back from
							// preferences to update the label.
							shareCommon.setUserName(userName.getText()
									.toString());
							Eview.setText(R.id.tv_username,
									shareCommon.getUserName());
						}
					}, null);
		}
		// Before the first getView call userName is still null; after that, resetting the field
		// discards an edit that was not saved last time.
		if (userName != null) {
			userName.setText(shareCommon.getUserName());
		}
		if (!nameDialog.isShowing()) {
			nameDialog.show();
		}
	}

	// ---------------------更换用户头像---------------------
	private void chooseUserImage() {
		// ImageChoose is created once and given this fragment; onActivityResult below forwards
		// results to it.
		if (iChoose == null) {
			iChoose = new ImageChoose(mActivity);
			iChoose.setFragemt(this);
		}
		iChoose.showMenu(Eview.get(R.id.iv_userimg));
		// The handler is set again on every tap; it saves the bitmap, stores the path and redraws
		// the avatar.
		iChoose.setImageHandler(new ImageChoose.ImageHandler() {
			@Override
			public void handler(Bitmap img) {
				iChoose.saveBitmap(img, userImage);
				shareCommon.setUserImage(userImage);
				setUserImage();
			}
		});
	}

	private void setUserImage() {
		String url = shareCommon.getUserImage();
		Bitmap image = PicturesChamfer.getPicture(url);
		// When getPicture returns null the image view is left unchanged.
		if (image != null) {
			image = PicturesChamfer.getCroppedBitmap(image);
			Eview.setImageViewImage(R.id.iv_userimg, image);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// There is nothing to forward until an avatar pick has been started at least once.
		if (iChoose != null) {
			iChoose.onActivityResult(requestCode, resultCode, data);
		}
	}

}
