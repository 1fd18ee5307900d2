/*
 * Lists songs of the movie category, read in pages from a local song text file. Each row has
 * buttons to queue a song at the top, toggle it as a favourite, or queue it. When the machine is
 * not linked, it shows a not-linked empty message and reads nothing. Reads go through
 * B_SongReadByTextFile, and their results are handled in onRequestSuccess together with the file
 * offset to continue from.
 */
package com.elvitor.me;

import android.view.View;

import com.elvitor.adapter.SongItem;
import com.elvitor.file_read.B_SongReadByTextFile;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的｜电影直播|视频（本地播放）
 */
public class MeMovieActivity extends MListActivity{
	private SongItem _adapter;
	private List<E_Song> kList=new ArrayList<E_Song>();
	private B_SongReadByTextFile bSong;
	/**
	 * File offset where the next page read starts; it begins at 0 and takes the value each
	 * successful read passes back as an Integer param.
	 */
	private int _fileReadedPosition = 0;
	
	/************************************Action Override********************************************/
	@Override
	protected void initial() {
		super.initial();
		load(R.layout.a_me_movie);
		Eview.setText(R.id.tv_main_title, R.string.title_me_movie);
		Eview.setText(R.id.tv_page_top_tv, R.string.title_me_movie);
		Eview.setImageViewImage(R.id.iv_page_top_image, R.drawable.i_ptop_movie);
	}
	
	@Override
	protected void initialValue() {
		super.initialValue();
		
		bSong=new B_SongReadByTextFile(this);
		bSong.setRequestHandler(_requestHandler);
		_listView=Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);
		addHeadView(Eview.get(R.id.ll_page_top));
		_adapter=new SongItem(this, kList);
		_listView.setAdapter(_adapter);
		_adapter.setOnClickListener(_itemClickListener);

		linkStatus();
		if(machineIsLink){
			loadDataDelayed();		
		}else{
			None_DataLayoutShowText = R.string.dialog_none_data_nulink;
			loadDataFinish(0);			
		}
		addLoadMoreListener();
	}	

	@Override
	protected void loadData() {
		super.loadData();
		// 影视类歌曲（分类 1014）
		bSong.getSongListFromText(ModelTranslater.Search_Common_Category, String.valueOf((char) Constant.CATEGORY_MOVIE), _fileReadedPosition, PageCount);
	}

	@Override
	protected void onRequestSuccess(int code, Object obj, Object param) {
		super.onRequestSuccess(code, obj, param);
		if (param instanceof Integer) {
			// A param that is not an Integer leaves the offset unchanged, so the next page would
			// start reading from the same place.
			_fileReadedPosition = (Integer) param;
		}
		setLoadStatus(false);
		List<E_Song> tempList = (List<E_Song>) obj;
		if (Page == 1) {
			kList.clear();
		}
		if (tempList != null && tempList.size() > 0) {
			kList.addAll(tempList);
			_adapter.notifyDataSetChanged();
		} else {
			// An empty page reports the end of data, and the total row count below is still
			// reported after it.
			loadDataFinish(false);
		}
		loadDataFinish(kList.size());
	}
		
	//快点
	@Override
	protected void it_menu01_btn(View v) {
		super.it_menu01_btn(v);
		
		E_Song m=getInstanceByViewE(v.getTag());		
		if(m!=null)addSongToListTop((int)m.SongNo);
	}
	
	//收藏
	@Override
	protected void it_menu02_btn(View v) {
		super.it_menu02_btn(v);
		
		E_Song model=getInstanceByViewE(v.getTag());
		if (model!=null) {
			//是否已经收藏
			if(model.Favorites==1){
				model.Favorites=0;
				//再次取消收藏歌曲
				delFavorites((int)model.SongNo);
			}else{
				//添加歌曲至收藏
				addFavorites(model);
				model.Favorites=1;
			}
		} 
		_adapter.notifyDataSetChanged();
	}
	

	//3.点击图片进去点歌播放
	@Override
	protected void it_right_btn(View v) {
		super.it_right_btn(v);
		
		E_Song m= getInstanceByViewE(v.getTag());
		if(m!=null)addSongToList((int)m.SongNo);
	}
}
