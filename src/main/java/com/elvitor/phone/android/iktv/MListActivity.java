/*
 * Base for list screens. It holds paging state, a ListViewHelper that fires a load-more trigger
 * while the list scrolls, an empty-page view and a loading view. It also has helpers that pass
 * song actions (favorites, cloud download, song-list order) to B_SNFavorites or InteractionCommon.
 * Subclasses override loadData and onRequestSuccess, and replies arrive through _requestHandler,
 * which drops them once isAlive is false. Item buttons route through _itemClickListener: the add
 * buttons first check the machine link, show a link dialog when it is unlinked, and play a "+1"
 * animation only when it is linked. addLoadMoreListener must run after _listView is set, or no
 * scroll listener gets attached.
 */
package com.elvitor.phone.android.iktv;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvitor.common.DialogCommon;
import com.elvitor.common.ListViewCommon;
import com.elvitor.common.ListViewHelper;
import com.elvitor.data.B_SNFavorites;
import com.elvitor.interaction.InteractionCommon;
import com.elvitor.model.E_Song;
import com.elvitor.network.local.RequestHandler;

public class MListActivity extends MainKActivity implements AdapterView.OnItemClickListener {
	
	protected B_SNFavorites _SongFavorites;

	protected ListView _listView;

	/**
	 * Default view and text ids that a subclass may replace before the list is used.
	 */
	protected int ListViewID = R.id.lv_list;

	// 当前list页面没有数据时显示的默认LayoutID
	protected int None_DataLayoutID = R.id.ll_none_data;

	protected int None_DataLayoutShowText = R.string.list_none_data;

	protected ListViewCommon _lvCommon = new ListViewCommon();
	protected ListViewHelper _lvHelper = null;

	/**
	 * Pages start at 1: each load-more trigger increments Page, and loadDataFinish(false) rolls it
	 * back.
	 */
	protected int Page = 1;
	protected int PageCount = 18;
	protected boolean isNextPage = false;
	protected int loadMoreCount = 6;
	protected InteractionCommon _inActionCommon = new InteractionCommon();

	/**
	 * The flag is kept so a helper built later by addLoadMoreListener receives it, and an existing
	 * helper is updated at once.
	 */
	protected void setIsFromListStart(boolean fromStart){
		isFromStart = fromStart;
		if (_lvHelper != null) {
			_lvHelper.setIsFromStart(fromStart);
		}
	}
	
	protected RequestHandler _requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int code, Object obj, Object param) {
			if (isAlive)
				onRequestSuccess(code, obj, param);
		}

		@Override
		public void onFailure(int code, String msg, Object param) {
			if (isAlive)
				onRequestFailure(code, msg, param);
		}
	};
	
	protected void onRequestSuccess(int code, Object obj, Object param) {
	
	}
	
	/**
	 * The default failure handling hides the loading view and shows a short message; an override
	 * that skips setLoadStatus(false) leaves the loading view showing.
	 */
	protected void onRequestFailure(int code, String msg, Object param){
		
		setLoadStatus(false);
		showMsg("数据加载失败.");
	}
	
	
	protected void setLoadStatus(boolean show){
		if (show) {
			Eview.showView(R.id.rl_loading_contains);
		}else{
			Eview.hideView(R.id.rl_loading_contains);
		}
	}

	@Override
	protected void initial() {

		super.initial();
	}

	@Override
	protected void initialValue() {
	
		super.initialValue();
	}	
	
	/**
	 * Created lazily, and each favorites helper calls this before using _SongFavorites.
	 */
	protected void songFavoritesInstance(){

		if (_SongFavorites == null) {
			
			_SongFavorites = new B_SNFavorites(this);
		}
	}
	

	protected void addHeadView(View v) {
		_lvCommon.ListviewAddHeaderView(_listView, v);
	}

	protected void removeHeadView(View v) {
		_lvCommon.ListviewRemoveHeaderView(_listView, v);
	}



	private boolean isFromStart = false;

	/**
	 * Requires addLoadMoreListener to have run first, because _lvHelper stays null until then.
	 */
	protected void onScroll_ListView(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		_lvHelper.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	protected void addLoadMoreListener() {

		// Each trigger moves to the next page and sets isNextPage, which a subclass's loadData can
		// read.
		ListViewHelper.IListViewTrigger iTrigger = new ListViewHelper.IListViewTrigger() {

			@Override
			public void Trigger() {
				Page++;
				isNextPage = true;
				loadData();
			}
		};

		// Replaces any earlier helper; isFromStart is copied in because setIsFromListStart may
		// have been called before the helper existed.
		_lvHelper = new ListViewHelper(iTrigger, this.loadMoreCount);
		_lvHelper.setIsFromStart(isFromStart);
		if (_listView != null) {
			_listView.setOnScrollListener(_lvHelper);
		}
	}

	protected void loadData() {

	}

	/**
	 * This Handler is bound to the looper of the thread that built the activity, so the delayed
	 * loadData runs there.
	 */
	private Handler _loadHandler = new Handler();
	private Runnable _loadRun = new Runnable() {

		@Override
		public void run() {

			loadData();
		}
	};

	/**
	 * Posting the same Runnable again adds another message, so two calls within the delay make
	 * loadData run twice.
	 */
	protected void loadDataDelayed(int time) {

		_loadHandler.postDelayed(_loadRun, time);
	}

	/**
	 * A 5 ms delay pushes the load until after the current message has been handled.
	 */
	protected void loadDataDelayed() {
		loadDataDelayed(5);
	}

	
	protected int atLeastCount = 10;

	/**
	 * count is the number of items loaded: above 0 hides the empty page, and 0 or less shows it
	 * with None_DataLayoutShowText. On page 1 the list is also moved back to its first item after
	 * the headers.
	 */
	protected void loadDataFinish(int count) {
		boolean isLoading = false;

		if (count > 0) {

			if (isLoading && count < atLeastCount) {

				showMsg(getString(R.string.dialog_list_isLoadDataNow));
			}

			// 隐藏空页面
			Eview.hideView(None_DataLayoutID);
		} else {

			if (isLoading) {

				Eview.setText(R.id.tv_page_none_data,
						R.string.list_none_data_loading);
			} else {
				// 显示空页面.
				Eview.setText(R.id.tv_page_none_data,
						this.None_DataLayoutShowText);
			}

			Eview.showView(None_DataLayoutID);
		}

		if (Page == 1) {
			_listView.setSelectionAfterHeaderView();
		}
	}
	
	/**
	 * A failed later page steps Page back, so the next trigger asks for it again; for example,
	 * Page 3 fails, becomes 2, and the next trigger makes it 3 again. Page 1 is never lowered.
	 */
	protected void loadDataFinish(boolean loadSuccess) {
		
		if (!loadSuccess&&Page>1) {
			Page--;
		}
	}

	/**
	 * Shared by the item buttons and the link dialog, and dispatched by view id.
	 */
	protected View.OnClickListener _itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.it_right_button:

				it_right_btn(v);
				break;
			case R.id.it_menu01:
				it_menu01_btn(v);
				break;
			case R.id.it_menu02:
				it_menu02_btn(v);
				break;
			case R.id.btn_sure:
				toScanActivity();
			default:
				break;
			}
		}
	};

	protected boolean _showOperateAnim = true;
	protected String _AnimText = "+1";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * checkAndToastMachineState refreshes machineIsLink first, so the animation only plays for the
	 * current link state.
	 */
	protected void it_right_btn(View v) {
		
		checkAndToastMachineState();
		
		if (machineIsLink) {
			
			if (_showOperateAnim) {
				showAddAnim(v);
			}
		}
	}

	protected void it_menu01_btn(View v) {
		
		checkAndToastMachineState();
		
		if (machineIsLink) {
			
			if (_showOperateAnim) {
				showAddAnim(v);
			}
		}
	}

	protected void it_menu02_btn(View v) {


	}


	/**
	 * Each favorites helper shows a success or failure string according to the boolean returned by
	 * B_SNFavorites.
	 */
	protected void addFavorites(int songNo) {

		songFavoritesInstance();
		boolean state = _SongFavorites.addFavorites(songNo);

		showMsg(getString(state ? R.string.dialog_favo_add_success
				: R.string.dialog_favo_add_falie));
	}

	protected void addFavorites(E_Song model) {

		songFavoritesInstance();
		boolean state = _SongFavorites.addFavorites(model);

		showMsg(getString(state ? R.string.dialog_favo_add_success
				: R.string.dialog_favo_add_falie));
	}

	protected void delFavorites(int songNo) {

		songFavoritesInstance();
		boolean state = _SongFavorites.delFavorites(songNo);

		showMsg(getString(state ? R.string.dialog_favo_del_success
				: R.string.dialog_favo_del_falie));
	}

	/**
	 * The song actions below only forward to InteractionCommon, with this activity as the context.
	 */
	protected void cloudSongDownload(int SongNo, boolean isFirstDownload) {

		_inActionCommon.sendCloudSongDownload(this, SongNo, isFirstDownload);
	}

	protected void cloudSongDownloadDel(int SongNo, boolean isToFirstDownload) {

		_inActionCommon
				.sendCloudSongDownloadDel(this, SongNo, isToFirstDownload);
	}

	protected void addSongToList(int SongNo) {
		_inActionCommon.sendAddToSongList(this, SongNo);
	}

	protected void addSongToListTop(int SongNo) {
		_inActionCommon.sendAddToSongListTop(this, SongNo);
	}

	protected void setSongToOrderListTop(int songNo, int songIndex) {
		_inActionCommon.sendSetToSongListTop(this, songNo, songIndex);
	}

	protected void removeSongByOrderList(int songNo, int songIndex) {
		_inActionCommon.sendRemoveBySongList(this, songNo, songIndex);
	}
	
	
	/**
	 * linkStatus() refreshes machineIsLink before it is checked, and the dialog opens only when
	 * unlinked.
	 */
	protected void checkAndToastMachineState(){	
		
		linkStatus();
		
		if(!machineIsLink){
			
			showLinkDialog();
		}
	}
	
	/**
	 * Built once and reused, and the isShowing check stops a second copy being shown; both of its
	 * button listeners are _itemClickListener.
	 */
	private Dialog machineUnlink;
	protected void showLinkDialog(){
		
		if (machineUnlink == null) {
			
			machineUnlink = DialogCommon.model()
					.setProperty(
							getString(R.string.dialog_to_link_machine),
							this.getResources().getColor(R.color.main_color))
					.DialogSureBuild(this,
							getString(R.string.dialog_machine_unlink_txt),
							this._itemClickListener,
							this._itemClickListener);
		}
		
		if (!machineUnlink.isShowing()) {
			machineUnlink.show();
		}
	}
	
	/**
	 * Floats _AnimText, "+1" by default, from the tapped view.
	 */
	protected void showAddAnim(View v) {
		DialogCommon.model().DialogBuildTextViewAnim(this,_AnimText, v);
	}
}
