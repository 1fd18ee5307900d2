/*
 * Shows scene rows, and a tap on one sends that row's fixed command number through the main
 * service, then checks the machine state.
 */
package com.elvitor.me;

import android.view.View;

import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;

/**
 * 我的｜场景设置
 */
public class MeSceneActivity  extends MListActivity implements View.OnClickListener{
	
	
	/************************************Action Override********************************************/
	@Override
	protected void initial() {
		super.initial();
		load(R.layout.a_me_scene);
		Eview.setText(R.id.tv_main_title, R.string.title_me_scene_setting);
		Eview.invisibleView(R.id.ll_title_right_contains);
 
	}
	
	@Override
	protected void initialValue() {
		super.initialValue();
		Eview.setOnClickListener(R.id.rl_scene_01, this);
		Eview.setOnClickListener(R.id.rl_scene_02, this);
		Eview.setOnClickListener(R.id.rl_scene_03, this);
		Eview.setOnClickListener(R.id.rl_scene_04, this);
		Eview.setOnClickListener(R.id.rl_scene_05, this);
		Eview.setOnClickListener(R.id.rl_scene_exit, this);
	}	
		
	//发送场景命令
	@Override
	public void onClick(View v) {
		// Each row maps to one command number; a click on any other view sends nothing but still
		// reaches the state check below.
		switch(v.getId()){
		case R.id.rl_scene_01:		sendCommon(48);			break;
		case R.id.rl_scene_02:		sendCommon(52);			break;
		case R.id.rl_scene_03:		sendCommon(49);			break;
		case R.id.rl_scene_04:		sendCommon(50);			break;
		case R.id.rl_scene_05:		sendCommon(51);			break;
		case R.id.rl_scene_exit:	sendCommon(53);			break;
		}
		checkAndToastMachineState();
	}	
	
	private void sendCommon(int common){
		// If the main service is not set, the command is dropped without any notice.
		if(_mainService!=null)_mainService.sendCommon(common);
	}
}
