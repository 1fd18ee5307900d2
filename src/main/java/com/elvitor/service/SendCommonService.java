/*
 * Background service that keeps a link to a remote machine and relays its replies to the app.
 * onCreate builds the machine, song-list, barrage and remote helpers around one shared Handler, so
 * their replies come back as Messages on _shCallback. That callback updates shared-preference
 * state and passes each result to every registered IMachineListener. A Timer sends a status query
 * every 2 seconds and counts unanswered queries in the link-times preference; each valid status
 * reply resets the count. Outgoing commands come from broadcast intents, keyed by their int "what"
 * extra.
 */
package com.elvitor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elvitor.data.B_SongAdd;
import com.elvitor.data.B_SongUpdate;
import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.interaction.BarrageCommon;
import com.elvitor.interaction.InteractionCommon;
import com.elvitor.interaction.MachineCommon;
import com.elvitor.interaction.RemoteCommon;
import com.elvitor.interaction.SongListCommon;
import com.elvitor.model.E_MachineStatus;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SendCommonService extends Service {
	private SongListCommon sListCommon;
	private MachineCommon machineCommon;
	private RemoteCommon remoteCommon;
	private SendCommonBinder sBinder;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private SongCommonReceiver _sReceiver = new SongCommonReceiver();
	private B_SongUpdate _bSong;
	private BarrageCommon barrageCommon;
	private SharePreCommon shareCommon;
	private int _songNo;
	private int _songIndex;
	private Handler _sHandler;
	/**
	 * One-shot gate: the first valid status reply clears it and triggers a song-list refresh plus
	 * a connection broadcast. Broadcast 310001 sets it again.
	 */
	private boolean isCanRefreshSongList=true;
	private E_MachineStatus eMachine;
	/**
	 * Value carried in a broadcast's "what" extra. The receiver passes it straight on to the
	 * listeners.
	 */
	public static final int Common_APP_RESTART=-1010;
	
	/**
	 * Runs on the looper of _sHandler, which is created in onCreate. Returning false also lets
	 * Handler.handleMessage run after it.
	 */
	private Handler.Callback _shCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MachineCommon.Common_MachineConnReply:
				handlerListener(MachineCommon.Common_MachineConnReply, true, msg.obj);
				break;
			case MachineCommon.Common_MachinePassword:
				handlerListener(MachineCommon.Common_MachinePassword, msg.arg1 == 1, msg.obj);
				break;
			case MachineCommon.Common_CloudSongDownloadStatus:
				handlerListener(MachineCommon.Common_CloudSongDownloadStatus, true, msg.obj);
				break;
			case MachineCommon.Common_CloudSongDownloadList:
				handlerListener(MachineCommon.Common_CloudSongDownloadList, true, msg.obj);
				break;
			case MachineCommon.Common_Machine_Status:
				// 查询点歌机状态时发送
				eMachine = null;
				if (msg.obj != null && msg.obj instanceof E_MachineStatus) {
					if(isCanRefreshSongList){
						// 歌曲列表是否需要更新
						isCanRefreshSongList=false;
						RefreshSongList();
						// 同时发送连接广播
						sendConnBroadcast();
					}				
					eMachine = (E_MachineStatus) msg.obj;
					// 重置连接计数
					synchronized (SendCommonService.this) {
						shareCommon.setMachineLinkTimes(0);
					}
					shareCommon.MachineIsLinkSet(true);
					shareCommon.MachineOrderSongCount(eMachine.OrderSong);
				} else
					shareCommon.MachineIsLinkSet(false);
				handlerListener(MachineCommon.Common_Machine_Status,eMachine != null,eMachine);
				break;
			case MachineCommon.Common_OrderSongList:
				handlerListener(MachineCommon.Common_OrderSongList, true, msg.obj);
				// The order count is taken from machineCommon's list after the listeners have been
				// notified.
				shareCommon.MachineOrderSongCount(machineCommon.getSongNoList().size());
				break;
			case MachineCommon.Common_SingedSongList:
				handlerListener(MachineCommon.Common_SingedSongList, true, msg.obj);
				break;
			case MachineCommon.Handler_Machine_receive:
				System.out.println("Handler_Machine_receive data");
				break;
			case 300002:
			{
				// The payload is an Object[] whose index 1 holds a SongFileArgs. Two read counters
				// are reset to 0: one keyed by its save path and one keyed by that path plus
				// "_songNomuber".
				Object[] objs = (Object[]) msg.obj;
				SongFileArgs sCommon = (SongFileArgs) objs[1];
				setReaded(SongFileArgs.getSavePath(sCommon), 0);
				setReaded(SongFileArgs.getSavePath(sCommon) + "_songNomuber", 0);
				if (!sCommon.equals(SongFileArgs.CommonSongSinger01)
						&& sCommon.equals(SongFileArgs.CommonSongSinger02)) {
				}
				break;
			}
			case 300003:
				loadDataFromTxt();
				// Listeners are told after the reload, with a null payload.
				handlerListener(300003, true, null);
				break;
			case 300004:
				loadDataFromTxtBySongCloud();
				break;
			case 300005:
				// Listeners get the whole Message, so arg1 and arg2 reach them as well. The Looper
				// recycles the Message after dispatch, so listeners should not keep it.
				handlerListener(300005, true, msg);
				break;
			case BarrageCommon.Handler_Machine_Barrage_State:
				handlerListener(BarrageCommon.Handler_Machine_Barrage_State, msg.arg1 == 1, msg.obj);
				break;
			case BarrageCommon.Handler_Machine_Barrage_MessageState:
				// Here arg2 carries the flag, and arg1 is passed on as a boxed Integer payload.
				handlerListener(BarrageCommon.Handler_Machine_Barrage_MessageState, msg.arg2 == 1, msg.arg1);
				break;
			case MachineCommon.Common_MachineIsOnlineEdition:
				RefreshSongListOnline();
				break;
			}
			return false;
		}
	};
	
	/**
	 * handlerListener walks this plain ArrayList with for-each. A listener must not add or remove
	 * listeners from inside HandlerListener, or the loop throws ConcurrentModificationException.
	 */
	private List<IMachineListener> iConnection = new ArrayList<IMachineListener>();
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// onStartCommand can run more than once. Each call restarts the heartbeat from scratch.
		machineCommon.start();
		
		// 更新连接状态
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Ensures _bSong exists, because RefreshSongList, reached from status replies,
		// dereferences it.
		getBSongInstance();
		// A fresh TimerTask is needed each time, since Timer rejects a task that has already been
		// scheduled.
		getTimeTask();
		timer = new Timer();
		// The first heartbeat comes after 1 s, then one every 2 s.
		timer.schedule(sendTask, 1000, 2000);		
		TestMethod();
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		shareCommon = SharePreCommon.model(this);
		// Every helper posts its replies through this one Handler, so all reply handling happens
		// on the creating thread.
		_sHandler = new Handler(_shCallback);
		//设置handler
		machineCommon = new MachineCommon(this);
		machineCommon.setHandler(_sHandler);
		sListCommon = new SongListCommon(this);
		sListCommon.setHandler(_sHandler);
		barrageCommon = new BarrageCommon(this);
		barrageCommon.setHandler(_sHandler);
		// Must come after shareCommon and _sHandler are set, because Connection uses both.
		Connection();
		sBinder = new SendCommonBinder(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_VIEW);
		// On API 33 and later, the not-exported flag keeps other apps from delivering to this
		// receiver. Earlier versions instead require senders to hold a package-specific
		// permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(_sReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(_sReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		loadDataFromTxt();
	}
	
	/** 暂时不用*/
	private void loadDefaultSongList(){
		getBSongInstance();
		B_SongAdd songAdd = new B_SongAdd(this);
		songAdd.loadDataToDB();
	}
	
	public void loadDataFromTxt(){
		getBSongInstance();
		_bSong.updateDataToDB();
	}
	
	public void loadDataFromTxtBySongCloud(){
		getBSongInstance();
		_bSong.updateSongCloudDownload();
	}
	
	
	public void sendConnBroadcast(){
		remoteCommon.sendConnectionByBroadcast();
	}
	
	public void sendPassword(String password){
		remoteCommon.sendPassword(password);
	}
	
	public void sendClearConnReplyList(){
		machineCommon.clearConnList();
	}
	
	private void TestMethod(){
	}
	
	public void RefreshSongList(){
		_bSong.stopLoad();
		// The stored online flag picks which refresh path to use. Any running load is stopped
		// first.
		boolean isOnline = shareCommon.getMachineIsOnline();
		if(isOnline){
			sListCommon.refreshSongListOnLine();
		}else
			sListCommon.refreshSongList();
	}
	
	public void RefreshSongListOnline(){
		_bSong.stopLoad();
		sListCommon.refreshSongListOnLine();
	}
	
	public void RefreshSongListMust(){
		_bSong.stopLoad();
		shareCommon.setMachineLastUpdateDateTime1(DBCommon.model().getDateMin());
		shareCommon.setMachineLastUpdateDateTime(DBCommon.model().getDateMin());
		sListCommon.refreshSongList();
	}
	
	public void RefreshSongDownloadList(){
		_bSong.stopLoad();
		sListCommon.refreshDownloadList();
	}
	
	public void sendCommon(int common){
		remoteCommon.sendCommon(common);
	}
	
	public void sendCommon(int common,String ip){
		remoteCommon.sendCommon(common,ip);
	}
	
	public void Connection(){
		// Zeroing the miss counter before connecting keeps the next heartbeat from reporting a
		// loss at once.
		shareCommon.setMachineLinkTimes(0);
		// RemoteCommon is created once and reused on every reconnect, including the ones triggered
		// by ICode_reConnection.
		if(remoteCommon==null){
			remoteCommon = new RemoteCommon(this);
			remoteCommon.setHandler(_sHandler);
		}
		remoteCommon.connection();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return sBinder;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		timer = null;
		machineCommon.stop();
		machineCommon.dispose();
		unregisterReceiver(_sReceiver);
	}

	private TimerTask sendTask;
	private Timer timer = new Timer();
	private boolean showStatus = false;
	private int showStatusCount = 0;
	// 每隔2秒查询一次点歌机状态
	// 连接超时为10秒
	public synchronized void sendHeartBeats(){
		int count;
		// The query goes out before the counter is read. Example: after a reply sets 0, ticks read
		// 0, 1, 2, 3, 4 and write back one more each time. The sixth tick reads 5 (>4), so a loss
		// is reported about 12 s after the last reply.
		refreshMachineStatus();
		count = shareCommon.getMachineLinkTimes();
		// 连续5次未收到状态回复，视为失去连接
		if(count>4&&shareCommon.MachineIsLink()){
			shareCommon.MachineIsConnecting(false);
			// The null payload goes through the status case, which sets MachineIsLink false and
			// notifies listeners with false. The check therefore does not fire again until a reply
			// sets the link true.
			send(MachineCommon.Common_Machine_Status, null, 0, 0);
		}
		// showMachineLinkStatus resets showStatusCount to 0, and each tick adds 1. On the sixth
		// tick (5 > 4) machineCommon's last status is reposted, and showStatus turns off.
		if(showStatus&&showStatusCount>4){
			//对话框显示点歌机连接过程中
			send(MachineCommon.Common_Machine_Status,machineCommon.getMachineStatus(), 0, 0);
			showStatus = false;
		}
		else if(showStatus) 
			showStatusCount++;
		shareCommon.setMachineLinkTimes(count+1);
	}
	private void getTimeTask(){
		// Cancelling the previous task keeps an old task from running alongside the new one.
		if (sendTask != null) {
			sendTask.cancel();
		}
		sendTask = new TimerTask() {
			@Override
			public void run() {
				sendHeartBeats();
			}
		};
	}
	
	public void refreshCloudSongDownLoadList(){
		remoteCommon.sendCommon(MachineCommon.Common_CloudSongDownloadList);
	}
	
	public void refreshCloudSongDownLoadStatus(){
		remoteCommon.sendCommon(MachineCommon.Common_CloudSongDownloadStatus);
	}
	
	public void refreshSongOrderList(){
		remoteCommon.sendCommon(MachineCommon.Common_OrderSongList);
	}
	
	public void refreshSongSingedList(){
		remoteCommon.sendCommon(MachineCommon.Common_SingedSongList);
	}
	
	public void refreshMachineStatus(){
		remoteCommon.sendCommon(MachineCommon.Common_Machine_Status);
	}
	
	/**
	 * Any thread can call this. The message is handled later on the handler's thread, not inline.
	 */
	public void send(int what,Object obj,int arg1,int arg2){
		Message msg = _sHandler.obtainMessage(what, arg1, arg2, obj);
		_sHandler.sendMessage(msg);
	}
	
	/**
	 * Registered without a Handler, so onReceive runs on the main thread. Each case reads only the
	 * extras it needs.
	 */
	public class SongCommonReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int what = intent.getIntExtra("what", 0);
			switch (what) {
			case SendCommonService.Common_APP_RESTART:
				handlerListener(SendCommonService.Common_APP_RESTART,true,null);
				break;
			case InteractionCommon.ICode_reConnection:
				Connection();
				break;
			case MachineCommon.Common_OrderSongList:
				refreshSongOrderList();
				break;
			case 101202:
				int SongNo = intent.getIntExtra("SongNo", 0);
				// The song number is sent with the command code as a long. A status query follows
				// so the order count refreshes.
				remoteCommon.sendSongCommon(SongNo, 101202L);
				refreshMachineStatus();
				break;
			case 101203:
				int SongNo1 = intent.getIntExtra("SongNo", 0);
				remoteCommon.sendSongCommon(SongNo1, 101203L);
				refreshMachineStatus();
				break;
			case 101204:
				_songNo = intent.getIntExtra("SongNo", 0);
				_songIndex = intent.getIntExtra("SongIndex", 0);
				// Both values come from the intent, defaulting to 0 when an extra is absent.
				remoteCommon.sendSongListCommon(_songIndex, _songNo, 101204);
				break;
			case 101205:
				_songNo = intent.getIntExtra("SongNo", 0);
				_songIndex = intent.getIntExtra("SongIndex", 0);
				remoteCommon.sendSongListCommon(_songIndex, _songNo, 101205);
				break;
			case 101206:
				int SongNoDown = intent.getIntExtra("SongNo", 0);
				boolean isFirstDownload = intent.getBooleanExtra("isFirstDownload", false);
				remoteCommon.sendCloudSongDownCommon(SongNoDown,isFirstDownload);
				break;
			case 101207:
				int SongNoDelete = intent.getIntExtra("SongNo", 0);
				boolean isToFirstDownload = intent.getBooleanExtra("isToFirstDownload", false);
				remoteCommon.sendCloudSongDelCommon(SongNoDelete, isToFirstDownload);
				break;
				
			case MachineCommon.Handler_Machine_Connecting:
				showMachineLinkStatus();
				break;

			case 300001:
				RefreshSongListMust();
				break;
			case 310001:
				// Re-arms the one-shot refresh done on the next status reply.
				isCanRefreshSongList = true;
				break;
			}
		}
	}

	
	/**
	 * Stores the count in shared preferences under the given key.
	 */
	public void setReaded(String code,int readedCount){
		SharePreCommon.model(this).putInt(code, readedCount);
	}
	
	public List<Long> getSongOrderList(){
		return machineCommon.getSongNoList();
	}
	
	public List<Long> getSongSingedList(){
		return machineCommon.getSongSingedNoList();
	}
	
	private void getBSongInstance(){
		if(_bSong==null){
			_bSong = new B_SongUpdate(this);
		}
	}

	/**
	 * iConnection is set at construction. With no listeners registered, the call does nothing.
	 */
	private void handlerListener(int what,boolean status,Object obj){
		if(iConnection!=null&&iConnection.size()>0){
			for (IMachineListener item : iConnection) {
				item.HandlerListener(what, status, obj);
			}
		}
	}
	
	/**
	 * Duplicates, as judged by equals, are ignored, so each listener is notified at most once per
	 * event.
	 */
	public void addIMachineConnection(IMachineListener iConn){
		if(!iConnection.contains(iConn)){
			iConnection.add(iConn);	
		}
	}
	
	public void removeIMachineConnection(IMachineListener iConn){
		if(iConnection.contains(iConn)){
			iConnection.remove(iConn);
		}
	}
	
	/**
	 * Synchronized with sendHeartBeats so the countdown flag and counter are reset together before
	 * the next tick reads them.
	 */
	public synchronized void showMachineLinkStatus(){
		showStatus = true;
		showStatusCount = 0;
		shareCommon.MachineIsConnecting(true);
		handlerListener(MachineCommon.Handler_Machine_Connecting,true,getString(R.string.dialog_machine_connection));
	}

	public void checkBarrage() {
		// barrageCommon is set in onCreate, so this guard only matters if the method is called
		// before that.
		if (barrageCommon != null) {
			barrageCommon.isCanConnection();
		}
	}
	public BarrageCommon getBarrage(){
		return barrageCommon;
	}
}
