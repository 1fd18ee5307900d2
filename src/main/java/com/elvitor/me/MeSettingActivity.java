/*
 * Settings menu: toggles whether the QR-scanned IP address is saved, shows network status and the
 * stored version name, opens the scene and language screens, and asks the server to rebuild the
 * song lists. The rebuild reports back through onHandlerListener: code 300005 updates the loading
 * text, and 300003 ends it. At the end, checkFile decides whether success or failure is shown.
 * isRefresh stays true from the request until that completion, which blocks a second request.
 */
package com.elvitor.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.SharePreHelper;
import com.elvitor.interaction.InteractionCommon;
import com.elvitor.interaction.SongListCommon;
import com.elvitor.phone.android.iktv.MainKActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.socket_tcp.WiFiCommon;

import java.io.File;

/**
 * 我的｜系统设置
 */
public class MeSettingActivity extends MainKActivity implements View.OnClickListener{
	/**
	 * Request code used for both the scene and the language screens, so a RESULT_OK from either
	 * one closes this screen.
	 */
	private final int LanguageSetting=1012;
	private Message _msg;
	private boolean isRefresh=false;
	
	/************************************Action Override********************************************/
	@Override
	protected void initial() {
		super.initial();
		load(R.layout.a_me_setting);
		Eview.setText(R.id.tv_main_title, R.string.title_me_setting);
		
		Eview.setText(R.id.tv_page_top_tv, R.string.title_me_setting);
		Eview.setImageViewImage(R.id.iv_page_top_image, R.drawable.i_ptop_setting);
	}
	
	@Override
	protected void initialValue() {
		super.initialValue();
		
		setSaveipStatusValue();
		
		Eview.setOnClickListener(R.id.ll_set_language, this);
		Eview.setOnClickListener(R.id.ll_set_refresh_songlist, this);
		Eview.setOnClickListener(R.id.ll_set_scene, this);
		Eview.setOnClickListener(R.id.ll_set_theme, this);
		Eview.setOnClickListener(R.id.ll_set_upgrade, this);
		Eview.setOnClickListener(R.id.ll_set_network_status, this);
		Eview.setOnClickListener(R.id.ll_set_saveip_status, this);
		//刷电视版本号
		String versionName=SharePreHelper.model(this).getString("P_VersionName", "");
		Eview.setText(R.id.tv_version, "("+versionName+")");
		//刷新状态
		setNetworkStatus(false);
	}
	
	private void setSaveipStatus(){
		// Flips the stored preference, then redraws the label from the stored value, so the label
		// shows what was actually saved.
		boolean state=!ShareCommon.getQRScanIPAddressSave();
		ShareCommon.setQRScanIPAddressSave(state);
		setSaveipStatusValue();
		
		showMsg(getString(R.string.item_set_saveip_status_msg),1000);
	}
	
	private void setSaveipStatusValue(){
		boolean state=ShareCommon.getQRScanIPAddressSave();
		if(state){
			Eview.setText(R.id.tv_set_saveip_status, getString(R.string.item_set_saveip_status_y));
		}else{
			Eview.setText(R.id.tv_set_saveip_status, getString(R.string.item_set_saveip_status_n));
		}
	}
	
	/**
	 * When showStatus is true a message also pops up; initialValue passes false, so only the label
	 * is set when the screen opens.
	 */
	private void setNetworkStatus(boolean showStatus){
		String string="";
		if(WiFiCommon.NetworkIsAvailable(this)){
			string=getString(R.string.tv_network_linked);
		}else{
			string=getString(R.string.tv_network_unlink);
		}
		
		Eview.setText(R.id.tv_network_status, string);
		if(showStatus){
			showMsg(getString(R.string.tv_network_status_lab)+string);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.ll_set_refresh_songlist:	refreshSongList();								break;
		case R.id.ll_set_scene:				toScene();										break;
		case R.id.ll_set_language:			toLanguage();									break;
		// Only shows a checking message; no version check is started here.
		case R.id.ll_set_upgrade:			showMsg(getString(R.string.dialog_version_checking));	break;
		case R.id.ll_set_network_status:	setNetworkStatus(true);							break;
		case R.id.ll_set_saveip_status:		setSaveipStatus();								break;
		
		}
	}
	
	//同步歌曲
	private void refreshSongList(){
		// While a refresh is pending, another tap only shows a message instead of sending a second
		// request.
		if(isRefresh){
			showMsg(getString(R.string.dialog_set_item_refresh_songlist));
		}else{
			isRefresh=true;
			//刷新服务器歌曲列表
			new InteractionCommon().sendRefreshSongList(this);
			
			Eview.showView(R.id.ll_loading_contains1);
			Eview.showView(R.id.pb_loading1);
			Eview.setText(R.id.tv_page_load1,getString(R.string.dialog_set_item_song_refreshing));
		}
	}
	
	private void refreshStatus(boolean isDone,int percent,String pStr){
		// On completion the spinner hides, but the loading area stays visible with the result
		// text; during progress the text suffix comes from the progress message.
		if(isDone){
			isRefresh=false;
			Eview.hideView(R.id.pb_loading1);
			Eview.setText(R.id.tv_page_load1,pStr);
		}else{
			Eview.setText(R.id.tv_page_load1,getString(R.string.dialog_set_item_song_refreshing)+pStr);
		}
	}
	
	
	//检查文件 是否存在
	private boolean checkFile(){
		// Succeeds only when both the new and the top song list files exist, using the online pair
		// of paths when the machine is marked online.
		boolean isSuccess=false;
		String CommonSongListNew=SongListCommon.getFilePath(SongFileArgs.CommonSongListNew);
		String CommonSongListTop=SongListCommon.getFilePath(SongFileArgs.CommonSongListTop);
		boolean isOnline=SharePreCommon.model(this).getMachineIsOnline();
		if(isOnline){
			CommonSongListNew=SongListCommon.getFilePath(SongFileArgs.OnLine_CommonSongListNew);
			CommonSongListTop=SongListCommon.getFilePath(SongFileArgs.OnLine_CommonSongListTop);
		}
		File aFile=new File(CommonSongListNew);
		if(aFile.exists()){
			aFile=new File(CommonSongListTop);
			if(aFile.exists())isSuccess=true;
		}
		return isSuccess;
	}
	
	private void toScene(){
		Intent intent=new Intent(this,MeSceneActivity.class);
		startActivityForResult(intent, LanguageSetting);
		addActivity(this);
	}
	
	private void toLanguage(){
		Intent intent=new Intent(this,MeSettingLanguageActivity.class);
		startActivityForResult(intent, LanguageSetting);
		addActivity(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// back() runs only for this request code with RESULT_OK, so a cancelled sub-screen leaves
		// this one open.
		if(RESULT_OK==resultCode && LanguageSetting==requestCode){
			back();
		}
	}
	
	@Override
	protected void onHandlerListener(int what, boolean status, Object obj) {
		super.onHandlerListener(what, status, obj);
		String statusStr="";
		switch (what) {
			case 300003:{//歌曲列表刷新完成
				//检测歌曲文件是否已经生成
				boolean isDone=checkFile();
				// Completion is reported as success only if both list files now exist.
				statusStr=isDone?getString(R.string.dialog_set_item_refresh_songlist_success):getString(R.string.dialog_set_item_refresh_songlist_fails);
				
				showMsg(statusStr);
				
				refreshStatus(true,100,statusStr);
			}break;			
			case 300005://歌曲列表刷新进度
				// Progress messages carry the percent in arg1 and a status string in obj; only the
				// string reaches the label.
				_msg=(Message)obj;
				refreshStatus(false,_msg.arg1,(String)_msg.obj);
				break;
			default:			break;
		}		
	}
	
}
