/*
 * Main screen that hosts four tab fragments. A menu view's numeric tag chooses the fragment, which
 * is swapped into the container, and the tab index is saved in SharePreCommon so onResume can
 * restore it. It starts and binds SendCommonService and registers an IMachineListener that
 * receives machine status, connecting messages and restart requests. From those it refreshes the
 * link views of every registered fragment and the ordered-song badge. Back must be pressed twice
 * within 3 seconds to exit, which stops the service and ends the process.
 */
package com.elvitor.phone.android.iktv;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitor.base.KFragment;
import com.elvitor.base.KFragmentActivity;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ViewE;
import com.elvitor.interaction.InteractionCommon;
import com.elvitor.interaction.MachineCommon;
import com.elvitor.model.E_MachineStatus;
import com.elvitor.service.IMachineListener;
import com.elvitor.service.SendCommonBinder;
import com.elvitor.service.SendCommonService;
import com.elvitor.song.Song_ListOrderActivity;
import com.zxing.qrcode.ScanQRcodeActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends KFragmentActivity {

	private SharePreCommon ShareCommon;

	private LinearLayout ll_currentMitem;

	private Animation _textViewAdd;

	private SendCommonService _mainService;

	private KFragment fMain_item01;
	private KFragment fMain_item02;
	private KFragment fMain_item03;
	private KFragment fMain_item04;

	private Intent _sendServiceIntent;
	private Handler _handler = new Handler();

	private boolean machineIsLink = false;

	private View lastSelectView = null;

	/**
	 * Fragments whose link views linkStatus and setMachineLinkStatus update; addFrag keeps
	 * duplicates out.
	 */
	private List<KFragment> fragList = new ArrayList<KFragment>();

	/**
	 * Posted 200 ms after each tab switch; because commit() applies the replace asynchronously,
	 * the delay lets the new fragment's views exist before they are read.
	 */
	private Runnable linkRun = new Runnable() {
		@Override
		public void run() {

			linkStatus();

			setOrderList(ShareCommon.MachineOrderSongCount());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		ShareCommon = SharePreCommon.model(this);
		// Resets the saved tab and the online state on every launch; -1 means no tab is saved yet.
		ShareCommon.setMainMenuItem(-1);
		ShareCommon.setMachineIsOnline(false);
		ShareCommon.setMachineIsOnlineIP(null);

		initial();
		initialValue();

		Intent bindIntent = new Intent(this, SendCommonService.class);
		// Binding delivers the service object to _connect, while the startService in initial()
		// keeps the service running apart from this binding.
		bindService(bindIntent, _connect, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void initial() {

		Eview = new ViewE(this.getWindow());
		ll_currentMitem = Eview.get(R.id.ll_menu_mmenu02);

		// The first tab shown is the ll_menu_mmenu02 view, and its tag decides which fragment that
		// is.
		main_menu_click(ll_currentMitem);

		_sendServiceIntent = new Intent(this, SendCommonService.class);
		startService(_sendServiceIntent);
		
		sendMachineIsConnecting();	
	}

	@Override
	protected void initialValue() {

	}

	/**
	 * Keeps exactly one menu view selected by clearing the previous one first.
	 */
	private void setSelect(View view) {

		if (lastSelectView != null) {
			lastSelectView.setSelected(false);
		}

		view.setSelected(true);
		lastSelectView = view;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Holds the index saved by the last main_menu_click and is -1 only before any selection.
		// getIdByMenuIndex turns it into a view id, for example 2 into ll_menu_mmenu03.
		int index = ShareCommon.getMainMenuItem();

		if (index > -1) {

			index = getIdByMenuIndex(index);

			main_menu_click(Eview.get(index));
		}

		linkStatus();
	
	}

	public void addFrag(KFragment frag) {

		if (!fragList.contains(frag)) {
			fragList.add(frag);
		}
	}

	/**
	 * Reads the link and connecting flags from shared preferences and marks each fragment's
	 * ll_link selected when linked. The title shows the linked or unlinked text, and the
	 * connecting text overrides it when unlinked but connecting. Returns the link state.
	 */
	private boolean linkStatus() {

		machineIsLink = ShareCommon.MachineIsLink();

		boolean machineIsConnection = ShareCommon.MachineIsConnecting();
		
		for (KFragment item : fragList) {

			if (item == null) {
				continue;
			}

			View ll_link = item.getView(R.id.ll_link);
			TextView tv_title_login = (TextView) item
					.getView(R.id.tv_title_login);

			if (ll_link != null) {
				ll_link.setSelected(machineIsLink);
			}

			if (tv_title_login != null) {
				tv_title_login
						.setText(machineIsLink ? R.string.menu_title_link_on_text
								: R.string.menu_title_link_text);

				if (!machineIsLink && machineIsConnection) {
					tv_title_login.setText(R.string.dialog_machine_connection);
				}

			}
		}

		return machineIsLink;
	}

	/**
	 * Indexes 1 to 3 map to ll_menu_mmenu02 to 04, and any other value, including 0 and -1, maps
	 * to ll_menu_mmenu01.
	 */
	public static int getIdByMenuIndex(int index) {

		int i;

		switch (index) {
		case 1:
			i = R.id.ll_menu_mmenu02;
			break;
		case 2:
			i = R.id.ll_menu_mmenu03;
			break;
		case 3:
			i = R.id.ll_menu_mmenu04;
			break;
		default: // case 0:
			i = R.id.ll_menu_mmenu01;
			break;
		}

		return i;
	}


	public void main_menu_click(View view) {

		// Tapping the current tab again does nothing, because views are compared by id.
		if (lastSelectView != null && view.getId() == lastSelectView.getId()) {
			return;
		}

		setSelect(view);

		LinearLayout ll_item = (LinearLayout) view;
		// The tag must be an integer string. A value outside 0 to 3 is still selected and saved,
		// but no fragment is swapped in.
		String itemIndex = ll_item.getTag().toString();

		int currentIndex = Integer.parseInt(itemIndex);

		Fragment fragment = null;

		// Saved before the swap, so onResume can restore this tab.
		ShareCommon.setMainMenuItem(currentIndex);

		switch (currentIndex) {
		case 0:
			if (fMain_item01 == null) {
				fMain_item01 = new F_Main01();
			}
			fragment = fMain_item01;
			break;
		case 1:
			if (fMain_item02 == null) {
				fMain_item02 = new F_Main02();
			}
			fragment = fMain_item02;
			break;
		case 2:
			if (fMain_item03 == null) {
				fMain_item03 = new F_Main03();
			}
			fragment = fMain_item03;
			break;
		case 3:
			if (fMain_item04 == null) {
				fMain_item04 = new F_Main04();
			}
			fragment = fMain_item04;
			break;
		default:
			break;
		}

		if (fragment != null) {

			// Registered before the replace, so the delayed linkRun already includes this
			// fragment.
			addFrag((KFragment) fragment);

			FragmentTransaction ftrans = this.getSupportFragmentManager()
					.beginTransaction();
			ftrans.replace(R.id.ll_mk_main_contains, fragment);
			ftrans.commit();
		}

		_handler.postDelayed(linkRun, 200);
	}

	public void menu_login_click(View view) {

		toScanActivity();
	}

	private void toScanActivity() {
		Intent mIntent = new Intent();
		mIntent.setClass(this, ScanQRcodeActivity.class);
		this.startActivity(mIntent);
	}

	/**
	 * If the service is bound, it is asked to refresh the ordered list first; before binding
	 * completes, only the screen opens.
	 */
	public void menu_my_songlist_click(View view) {

		if (_mainService != null) {

			_mainService.refreshSongOrderList();
		}

		Intent intent = new Intent(this, Song_ListOrderActivity.class);
		this.startActivity(intent);
	}

	private boolean exitBool = false;
	private Handler exitHandle = new Handler();

	/**
	 * The first Back sets exitBool, shows a prompt and schedules a reset after 3000 ms. A second
	 * Back inside that window exits, and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按了返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && exitBool == true) {
			// 退出程序
			exit();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && exitBool == false) {
			exitBool = true;

			showMsg("再按一次退出.");
			exitHandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					exitBool = false;

					System.out
							.println("onKeyDown  click return exit:" + exitBool);
				}
			}, 3000);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {

		super.onDestroy();

		unbindService(_connect);
	}

	/**
	 * Stops the service, finishes the activity, then ends the whole process with System.exit(0).
	 */
	private void exit() {

		stopService(_sendServiceIntent);

		this.finish();
		System.exit(0);
	}

	/**
	 * A status event refreshes the link views and sets the badge from OrderSong, and the badge is
	 * forced to 0 afterwards when unlinked. A connecting event carries a String that is written to
	 * the title views. A restart request recreates this activity.
	 */
	private IMachineListener iconn = new IMachineListener() {

		@Override
		public void HandlerListener(int what, boolean status, Object obj) {
			switch (what) {
			
			case MachineCommon.Common_Machine_Status:
				linkStatus();
				
				if(obj instanceof E_MachineStatus){
					E_MachineStatus eMachine = (E_MachineStatus)obj;
					
					setOrderList(eMachine.OrderSong);
				}
				
				if (!machineIsLink) {
					
					setOrderList(0);
				}
				
				break;

			case MachineCommon.Handler_Machine_Connecting:
				String statusStr = (String) obj;
				
				setMachineLinkStatus(statusStr);	
				break;
			case SendCommonService.Common_APP_RESTART:
				reStartMain();
				
				break;
			}

		};
	};

	private boolean isFirstLoadDataFromTxt = true;

	private ServiceConnection _connect = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The cast holds only when the bound service returns a SendCommonBinder.
			SendCommonBinder sBinder = (SendCommonBinder) service;

			_mainService = sBinder.getService();

			_mainService.addIMachineConnection(iconn);

			if (isFirstLoadDataFromTxt) {

				isFirstLoadDataFromTxt = false;
			}
		}
	};

	protected int _songOrderCount = 0;

	/**
	 * The badge shows "99+" above 99. When the count changes, it briefly shows the signed
	 * difference, for example 3 to 5 shows "+2", animates, and then the listener sets "5"; a drop
	 * from 5 to 3 shows "-2". An unchanged count just sets the text. If tv_count is missing, the
	 * method returns before _songOrderCount is updated.
	 */
	private void setOrderList(int count) {
		int cCount = count - _songOrderCount;

		if (_textViewAdd == null) {
			_textViewAdd = AnimationUtils.loadAnimation(this,
					R.anim.a_textview_add);
		}

		final TextView tv_count = (TextView) this.findViewById(R.id.tv_message_count);

		String txt = "";

		if (count > 99) {
			txt = "99+";
		} else {
			txt += count;
		}

		if (tv_count == null) {
			return;
		}

		final String s = txt;

		if (_songOrderCount == count) {
			tv_count.setText(txt);
		} else {
			_songOrderCount = count;


			// 动画结束
			_textViewAdd.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tv_count.setText(s);
				}
			});

			if (cCount > 0) {
				tv_count.setText("+" + cCount);
				tv_count.startAnimation(_textViewAdd);
			} else if (cCount < 0) {
				tv_count.setText("-" + (-cCount));
				tv_count.startAnimation(_textViewAdd);
			}
		}
	}

	/**
	 * Writes the message to every registered fragment's title, for connection progress.
	 */
	private void setMachineLinkStatus(String msg) {

		for (KFragment item : fragList) {

			if (item == null) {
				continue;
			}

			item.getView(R.id.ll_link);
			TextView tv_title_login = (TextView) item
					.getView(R.id.tv_title_login);

			if (tv_title_login != null) {
				tv_title_login.setText(msg);
			}
		}
	}

	/**
	 * Finishes this instance before starting a new MainActivity.
	 */
	private void reStartMain() {
		
		Intent intent = new Intent(this, MainActivity.class);
		finish();
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (_mainService != null) {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registers the listener again on a restart when the service is already bound; the first
		// registration happens in onServiceConnected.
		if (_mainService != null) {

			_mainService.addIMachineConnection(iconn);
		}
	}

	/**
	 * Sent once from initial(), right after the service is started.
	 */
	private void sendMachineIsConnecting(){
		
		InteractionCommon iaction = new InteractionCommon();
		iaction.sendMachineIsConnecting(this);
	}
}
