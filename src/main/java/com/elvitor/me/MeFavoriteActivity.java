/*
 * Shows the user's favourite songs as a paged list from the favourites store, newest first. Each
 * row has buttons to queue the song at the top, remove it from favourites, or queue it normally.
 * initialValue sets up the favourites store, list view, header and adapter before requesting data.
 * loadData then fills the shared kList page by page, and the adapter redraws from it.
 */
package com.elvitor.me;

import android.view.View;

import com.elvitor.adapter.SongItem;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的｜我的收藏
 */
public class MeFavoriteActivity extends MListActivity{
	private SongItem _adapter;
	/**
	 * Backing list shared with the adapter by reference, so it is cleared and filled in place
	 * rather than replaced.
	 */
	private List<E_Song> kList=new ArrayList<E_Song>();	
	/************************************Action Override********************************************/
	@Override
	protected void initial() {
		super.initial();
		load(R.layout.a_me_favorite);
		Eview.setText(R.id.tv_main_title, R.string.title_me_favorites);
		Eview.setText(R.id.tv_page_top_tv, R.string.title_me_favorites);
		Eview.setImageViewImage(R.id.iv_page_top_image, R.drawable.i_ptop_favorite);
		None_DataLayoutShowText=R.string.list_none_data_favorite;
		
		atLeastCount=0;
	}
	
	@Override
	protected void initialValue() {
		super.initialValue();
		//初始化收藏表
		songFavoritesInstance();
		
		_listView=Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);
		
		addHeadView(Eview.get(R.id.ll_page_top));
		
		_adapter=new SongItem(this, kList);
		_listView.setAdapter(_adapter);
		_adapter.setOnClickListener(_itemClickListener);
		
		linkStatus();
		loadDataDelayed();	
		addLoadMoreListener();
	}	
	
	@Override
	protected void loadData() {
		super.loadData();
		
		List<E_Song> list=_SongFavorites.getSongFavoritesListByNew(Page,PageCount);
		// Page 1 replaces the list, and later pages append to the rows already shown.
		if(Page==1)kList.clear();
		if(list!=null && list.size()>0){
			
			kList.addAll(list);
			_adapter.notifyDataSetChanged();
		}
		// Reports the total number of rows shown, not just this page's count, and runs even when
		// the page came back empty.
		loadDataFinish(kList.size());
	}
	
	
	//1.选中歌曲后置顶
	@Override
	protected void it_menu01_btn(View v) {
		super.it_menu01_btn(v);
		
		E_Song model=getInstanceByViewE(v.getTag());
		if(model!=null)addSongToListTop((int)model.SongNo);
	}
	
	//2.取消收藏
	@Override
	protected void it_menu02_btn(View v) {
		super.it_menu02_btn(v);
		
		E_Song model=getInstanceByViewE(v.getTag());
		if (model!=null) {
			delFavorites((int)model.SongNo); 
			
			//重运行一下
			Page=1;
			// After a removal the list reloads from page 1, so the deleted song drops out and the
			// rows below it move up.
			loadData();
		} 
	}
	
	//3.点击图片进去点歌播放
	@Override
	protected void it_right_btn(View v) {
		super.it_right_btn(v);
		
		E_Song m= getInstanceByViewE(v.getTag());
		if(m!=null)addSongToList((int)m.SongNo);
	}
}
