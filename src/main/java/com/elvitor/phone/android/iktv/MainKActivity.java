/*
 * Base screen for the app's pages: it binds SendCommonService, registers a machine listener with
 * it, and keeps the ordered-song badge (tv_message_count) in step with both the saved count and
 * live status events. Subclasses call load from their initial override to insert their own layout
 * into the shared container. They receive machine events through onHandlerListener and the bound
 * service through onServiceConnectedMethod. The listener is registered when the binder arrives,
 * removed in onStop and re-added in onStart, so events stop while the screen is stopped. Menu
 * clicks store the chosen index, which onResume reads back to restore the highlighted item.
 */
package com.elvitor.phone.android.iktv;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitor.base.KFragmentActivity;
import com.elvitor.data.B_SongUpdate;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ViewE;
import com.elvitor.interaction.MachineCommon;
import com.elvitor.model.E_MachineStatus;
import com.elvitor.service.IMachineListener;
import com.elvitor.service.SendCommonBinder;
import com.elvitor.service.SendCommonService;
import com.elvitor.song.Song_ListOrderActivity;
import com.zxing.qrcode.ScanQRcodeActivity;

public class MainKActivity extends KFragmentActivity
{
	
	protected View mViews;
	private LinearLayout ll_currentMitem;
	/**
	 * Index of the menu item restored in onResume; backAndShow compares against it, and the local
	 * variable of the same name in main_menu_click does not change it.
	 */
	private int currentIndex=0;
	private View lastSelectView = null;

	/**
	 * Last count shown on the badge; setOrderList compares each new count with it to choose
	 * between a plain text update and a "+n"/"-n" animation.
	 */
	protected int _songOrderCount=0;
	private Animation _textViewAdd;
	
	protected SharePreCommon ShareCommon;
	protected SendCommonService _mainService;
	protected boolean machineIsLink;
	protected LinearLayout ll_main ;
	protected LinearLayout ll_main_contains ; // 子页面容器
	
	protected LinearLayout in_title ; //自定义标题
	private View in_bottom; //自定义底部栏
	
	/**
	 * True from onResume until onDestroy; it gates only the forwarding of machine events to
	 * subclasses, while the badge is updated regardless.
	 */
	protected boolean isAlive=false;
	/**
	 * 串口操作监听
	 */
	private IMachineListener iconn = new IMachineListener()
	{
		@Override
		public void HandlerListener(int what, boolean status, Object obj)
		{
			switch (what)
			{
				// A status event that carries no E_MachineStatus resets the badge to 0.
				case MachineCommon.Common_Machine_Status:
					if(obj instanceof E_MachineStatus)
					{
						E_MachineStatus eMachine=(E_MachineStatus)obj;
						setOrderList(eMachine.OrderSong);
					}
					else
					{
						setOrderList(0);
					}
					break;
				default:
					break;
			}
			if (isAlive)
			{
				onHandlerListener(what, status, obj);
			}
		}
	};
    /**
     * 发送服务的绑定连接
     */
    private ServiceConnection _connect = new ServiceConnection()
    {
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			SendCommonBinder sBinder = (SendCommonBinder)service;
			_mainService = sBinder.getService();
			_mainService.addIMachineConnection(iconn);
			// Runs after the listener is registered, so a subclass sees a service that already
			// delivers events here.
			onServiceConnectedMethod(name, service, _mainService);
		}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main_k);
		initial();
		initialValue();
	}   
	@Override
	protected void initial()
	{
		super.initial();
		ShareCommon=SharePreCommon.model(this);
		Intent bindIntent = new Intent(this, SendCommonService.class);
        // Bound once per creation and unbound in onDestroy; _mainService stays null until
        // onServiceConnected runs.
        bindService(bindIntent, _connect, BIND_AUTO_CREATE);
		// Shows the count saved in preferences before any live status arrives.
		setOrderList(ShareCommon.MachineOrderSongCount());
	}
	protected boolean linkStatus()
	{
		machineIsLink =ShareCommon.MachineIsLink();
		return machineIsLink;
	}

	/**
	 * 加载子页面布局
	 */
	protected void load(int layoutID)
	{
		Eview = new ViewE(getWindow());
		ll_main = Eview.get(R.id.ll_main);	
		in_title = Eview.get(R.id.in_title);
		ll_main_contains = Eview.get(R.id.ll_mk_main_contains); //子页面布局以 addView 方式添加
		// Inflated with the container as parent but not attached, so the child gets the
		// container's layout params, then added explicitly; Eview, which onResume uses, is
		// assigned here.
		mViews = LayoutInflater.from(this).inflate(layoutID, Eview.get(R.id.ll_mk_main_contains),false);
		ll_main_contains.addView(mViews);
	}
	@Override
	protected void onDestroy()
	{
		isAlive=false;
		unbindService(_connect);
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if(_mainService!=null)
		{
			// Guarded because the binder may not have connected yet; onStart puts the listener
			// back.
			_mainService.removeIMachineConnection(iconn);
		}
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		if(_mainService!=null)
		{
			_mainService.addIMachineConnection(iconn);
		}
		// Refreshes the badge from preferences on each start, since no events are received while
		// stopped.
		int count=ShareCommon.MachineOrderSongCount();
		setOrderList(count);
	}
	@Override
	protected void onResume()
	{
		isAlive=true;
		super.onResume();
		int index = ShareCommon.getMainMenuItem();
		// A stored index of -1 or less leaves the selection untouched.
		if(index>-1)
		{
			currentIndex = index;
			setSelect(Eview.get(MainActivity.getIdByMenuIndex(index)));
		}
	}
	/**
	 * 移除标题栏
	 */
	protected void removeTitleLayout()
	{
		if(ll_main!=null && in_title!=null)
		{
			ll_main.removeView(in_title);
		}
	}
	
	protected boolean isLoadDataNow()
	{
		return B_SongUpdate.isLoading;
	}
	/**
	 * 移除底部栏
	 */
	protected void removeBottomLayout()
	{
		in_bottom = Eview.get(R.id.in_bottom);
		if(ll_main!=null && in_bottom!=null)
		{
			ll_main.removeView(in_bottom);
		}
	}
	
	
	/**
	 * 当串口有影响UI的数据时调用（界面处于活动状态时）
	 */
	protected void onHandlerListener(int what, boolean status, Object obj)
	{
		
	}
	/**
	 * 服务连接成功后调用，子类按需重写
	 */
	protected void onServiceConnectedMethod(ComponentName name, IBinder service, SendCommonService _service)
	{}
	
	/**
	 * 设置选中状态
	 * 
	 * @param view
	 */
	private void setSelect(View view)
	{
		// The previous item is cleared even when the new view is null, in which case nothing stays
		// selected but lastSelectView still refers to the old item.
		if (lastSelectView != null)
			lastSelectView.setSelected(false);
		if (view != null)
		{
			view.setSelected(true);
			lastSelectView = view;
		}
	}

	public void main_menu_click(View view)
	{
		// Clicking the already selected item does nothing. The item must be a LinearLayout whose
		// tag holds an integer string, otherwise the cast or Integer.parseInt throws.
		if (lastSelectView == null || view.getId() != lastSelectView.getId())
		{
			setSelect(view);
			LinearLayout ll_item = (LinearLayout) view;
			String itemIndex = ll_item.getTag().toString();
			int currentIndex = Integer.parseInt(itemIndex);
			backAndShow(currentIndex);
		}
	}
	protected void backAndShow(int itemIndex)
	{
		// Only a different index is saved and followed by back and closeAll; choosing the current
		// index again is ignored.
		if (currentIndex != itemIndex)
		{
			ShareCommon.setMainMenuItem(itemIndex);
			back();
			closeAll();
		}
	}
	public void menu_my_songlist_click(View view)
	{
		if(_mainService!=null)
		{
			// When connected, asks the service to refresh the order list before the list screen
			// opens.
			_mainService.refreshSongOrderList();
		}
    	Intent intent = new Intent(MainKActivity.this, Song_ListOrderActivity.class);
        startActivity(intent);
	}
	/**
	 * 跳转到二维码扫描
	 */
	protected void toScanActivity()
	{
		Intent mIntent=new Intent();
		mIntent.setClass(this, ScanQRcodeActivity.class);
		startActivity(mIntent);
	}
	
	/**
	 * Text is capped at "99+" above 99. When the count changed, the difference is shown first and
	 * the final text is set when the animation ends; e.g. previous 3 and new 5 shows "+2" then
	 * "5", new 1 shows "-2" then "1", new 120 shows "+117" then "99+".
	 */
	private void setOrderList(int count)
	{
		final int cCount=count-_songOrderCount;
		if(_textViewAdd==null)
		{
			// Loaded once and reused; each change replaces its listener, so only the latest target
			// text is applied when an animation ends.
			_textViewAdd=AnimationUtils.loadAnimation(this, R.anim.a_textview_add);
		}
		final TextView tv_count = (TextView)findViewById(R.id.tv_message_count);
		String txt="";
		if(count>99)
			txt="99+";
		else
		{
			txt=""+count;
		}
		// Without the badge view the stored count is not updated, so the next call compares
		// against the older value.
		if(tv_count!=null)
		{
			if(_songOrderCount==count)
			{
				tv_count.setText(txt);
			}
			else
			{
				_songOrderCount=count;
				final String s=txt;
				_textViewAdd.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{}
					@Override
					public void onAnimationRepeat(Animation animation)
					{}
					@Override
					public void onAnimationEnd(Animation animation)
					{
						tv_count.setText(s);
					}
					});
				
				if(cCount>0)
				{
					tv_count.setText("+"+cCount);
					tv_count.startAnimation(_textViewAdd);
				}
				else if(cCount<0)
				{
					tv_count.setText("-"+(-cCount));
					tv_count.startAnimation(_textViewAdd);
				}
			}
		}
	}
}
