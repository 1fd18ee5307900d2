/*
 * Shows the songs the connected machine has already sung and keeps that list current while the
 * screen is open. Once the service binds, a timer repeatedly asks the service to refresh its sung
 * list. Each refresh message from the handler compares the service's song numbers with the last
 * set seen, and requests song details only when they differ. The request's reply fills the adapter
 * list, and replies for a single song replace its matching row. Row buttons pin a song to the top,
 * toggle it as a favourite, or add it to the order list.
 */
package com.elvitor.song;

import android.content.ComponentName;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.elvitor.adapter.SongItem;
import com.elvitor.data.B_Song;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.interaction.MachineCommon;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.service.SendCommonService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 已唱歌曲列表
 */
public class Song_ListSingedActivity extends MListActivity {
	
	private SongItem _adapter;			//歌曲对象		
	private B_Song bSong;     				//已点歌曲的数据
	private TimerTask sendTask;  			//刷新已唱歌曲列表
	private List<E_Song> kList = new ArrayList<E_Song>();
	private List<E_Song> tempList = null;  //临时歌曲列表
	private String songList = "";
	private String songListSelect = "";
	private String songList_New = ""; //最新的列表值Song_Id
	/**
	 * Song numbers most recently fetched from the service; it is overwritten on every load, so
	 * only the copies passed onward are kept.
	 */
	private List<Long> _sNewList = new ArrayList<Long>(); //最新已点列表SongNo
	/**
	 * Song numbers from the last refresh that actually triggered a request; loadDataIfChanged
	 * compares against it to skip unchanged refreshes.
	 */
	private List<Long> songNoList = new ArrayList<Long>();
	/**
	 * Period in milliseconds read when load() schedules the timer; the task raises it to 30000
	 * after its second run, which takes effect only on the next load().
	 */
	private int loadTime = 2000;       //刷新时间
	private int loadCount = 0;			  //次数	
	private Timer timer = new Timer();//定时器对象 
	//handle回调
	protected Handler.Callback _handleCallBack = new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {	
			//hide加载框
			loadDataFinish(kList.size());
			return false;
		}
	};
	// handle.
	private Handler stopLoad = new Handler(_handleCallBack);
	
	@Override
	protected void initial() {
		super.initial();
		load(R.layout.a_song_list_items);
		Eview.setText(R.id.tv_main_title, R.string.title_song_singed);
		Eview.setOnClickListener(R.id.ll_order_song_list, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//已唱歌曲列表,无搜索框
		LinearLayout ll_right_contains = Eview.get(R.id.ll_title_right_contains);
		ll_right_contains.removeAllViews();
		// A page size of 10000 lets one request carry the whole sung list, so paging never splits
		// it.
		PageCount = 10000;
	}

	@Override
	protected void initialValue() {
		super.initialValue();
		bSong= new B_Song(this);
		bSong.setRequestHandler(_requestHandler);
		_listView=Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);
		_adapter = new SongItem(this, kList);
		_listView.setAdapter(_adapter);
		_adapter.setOnClickListener(_itemClickListener);
		
		linkStatus(); //检查联机状态
		if (machineIsLink) {
			loadDataDelayed();
		}else {
			Eview.setText(R.id.tv_page_none_data, R.string.dialog_none_data_nulink);
			loadDataFinish(0);
		}
		setLoadStatus(true); //刷新列表
	}

	
	/**已处理好的界面效果
	 * datacount：返回数据长度*/
	@Override
	protected void loadDataFinish(int dataCount)
	{
		if (dataCount > 0) {
			//show list data
			Eview.hideView(None_DataLayoutID);
			
		}else {
			//show non data
			Eview.showView(None_DataLayoutID);
			
		}	
	}
	
	@Override
	protected void loadData()
	{
		super.loadData();
		if (_mainService != null) {
			_sNewList = _mainService.getSongSingedList(); //最新的已唱列表
			if (_sNewList.size() >= 1) {
				List<Long> _tempList = new ArrayList<Long>();
				_tempList.addAll(_sNewList);
				bSong.getSongListFTxt(_tempList,1,PageCount);
			}
			
		}
	}
	
	
	/**
	 * loadData
	 * 新刷新列表方式
	 */
	protected synchronized void loadDataIfChanged()
	{
		if (_mainService != null) {
			_sNewList = _mainService.getSongSingedList(); //最新的点歌列表
			
			if (_sNewList.size() >=1 ) {
				songList_New = bSong.ListToString(_sNewList); //转换String方便比较
				songList = bSong.ListToString(songNoList);
				
				// The size test catches most changes cheaply, and the string test catches a
				// reordering of the same count; for example new [5,7] against stored [5] differs
				// in size and triggers a request.
				if (_sNewList.size() != songNoList.size() || !songList_New.equals(songList) ) { //判断已点列表不一致再刷新
					//保存最新的数值储存
					songNoList.clear();
					songNoList.addAll(_sNewList);
					
					List<Long> _tempList = new ArrayList<Long>();
					_tempList.addAll(_sNewList);
					bSong.getSongListFTxt(_tempList, Page, PageCount);
				}
				
			}
		}
	}
	
	
	@Override
	protected void onRequestSuccess(int what,Object result,Object object){
		super.onRequestSuccess(what, result, object);
		switch (what) {
		case 2012:
			setLoadStatus(false);
			tempList=(List<E_Song>)result;
			//更新最新数据
			if (Page == 1) {
				kList.clear();
				_adapter.notifyDataSetChanged();// 刷新数据
			}
					
			if(tempList != null && tempList.size()>0){
					kList.addAll(tempList);  
					_adapter.notifyDataSetChanged();// 刷新数据
			}else{
				
				//加载数据为0
				loadDataFinish(false);
			}
			
			loadDataFinish(kList.size());
			break;
		case ModelTranslater.Code_LoadSongFTextByNO: //操作成功为歌曲上一首等
			changeList(what,result,object);
			break;
		default:
			break;
		}
	}
	
	/**用返回的歌曲替换列表中同编号的歌曲**/
	private void changeList(int what ,Object result,Object object)
	{
		if (result!=null) {
			E_Song nmodel=(E_Song)result;
			for (int i = 0; i < kList.size(); i++)
			{
				 E_Song model=kList.get(i);
				 if (model!=null)
				 	if (nmodel.SongNo==model.SongNo) {
						kList.remove(i);
						kList.add(i, nmodel);
					}
			}
			_adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void it_menu01_btn(View v){
		super.it_menu01_btn(v);
		//置顶歌曲
		E_Song model=getInstanceByViewE(v.getTag());
		if (model!=null) {
			addSongToListTop((int) model.SongNo);
		}
	}
	
	@Override
	protected void it_menu02_btn(View v){
		super.it_menu02_btn(v);
		//收藏歌曲
		E_Song model=getInstanceByViewE(v.getTag());
		if (model!=null) {
			// A value of 1 means the song is already a favourite, so the button toggles it and
			// updates the model at once so the row redraws without a reload.
			if (model.Favorites==1) {
				//取消收藏
				delFavorites((int)model.SongNo);
				model.Favorites=0;
			}else {
				//收藏
				addFavorites(model);
				model.Favorites=1;
			}
		}
		_adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void it_right_btn(View v){ //已点添加
		super.it_right_btn(v);
		E_Song model=getInstanceByViewE(v.getTag());
		if (model!=null) {
			addSongToList((int)model.SongNo);
		}
	}
	
	
	public int getSongIndex(long p_songId)
	{
		// The number is boxed to Long for the lookup, and -1 is returned when the list is empty or
		// lacks it.
		if (songNoList != null && songNoList.size() >= 1 && songNoList.contains(p_songId)) {
			return songNoList.indexOf(p_songId);
		}else {
			return -1;
		}
	}

	/**已唱歌曲列表刷新方式
	 *loadDataIfChanged 获取已点列表
	 */
	@Override
	protected void onHandlerListener(int msg, boolean error, Object obj) {
		super.onHandlerListener(msg, error, obj);
		
		switch (msg)
		{
		case MachineCommon.Common_SingedSongList:
			loadDataIfChanged();
			break;
		default:
			break;
		}
	}
	
    @Override
    protected void onServiceConnectedMethod(ComponentName name, IBinder service,
    		SendCommonService _service) {
    	// Refreshing starts only after the service binds, because every refresh and load needs the
    	// service.
    	load();
    }
	
    /**第一种刷新方式**/
	private void load()
	{
        // initial.
        if (_mainService != null){
        	_mainService.refreshSongSingedList();
        }	
        //启动定时器去刷新列表
        getTimeTask();
        // A cancelled Timer cannot schedule again, so a fresh one replaces it on every load.
        timer.cancel();
        timer=new Timer();
		timer.schedule(sendTask, 0, loadTime);
	}
	
	/**
	 * 刷新时间定时器任务
	 */
	private void getTimeTask()
	{
		if (sendTask!=null) {
			sendTask.cancel();
		}
		// A TimerTask can be scheduled only once, so each load builds a new one. The first run
		// increments the count to 1; on the second run, one period later, the task hides the
		// loading state via stopLoad and lengthens the period.
		sendTask = new TimerTask() {
                @Override
                public void run() {
                    // stop load.
                    if (loadCount == 1){
                        stopLoad.sendEmptyMessage(1);
                        loadTime = 30000;
                    }
                    loadCount++;
                    refreshSongOrderList();
                }
            };
	}
	
	
	public void refreshSongOrderList()
	{
        if (_mainService!=null) {
        	_mainService.refreshSongSingedList();
		}	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the refresh task so it no longer calls the service after the screen is gone.
		timer.cancel();
	}
}
