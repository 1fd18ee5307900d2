package com.elvitor.song;

import android.content.Intent;

import com.elvitor.common.FilePathCommon;
import com.elvitor.control.slist.SortModel;
import com.elvitor.data.B_SingerInfo;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.model.E_KrisItem;
import com.elvitor.model.E_SingerInfo;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌｜按歌手查找：歌手分类列表；带 SearchValue（歌手分类标记）时为该分类的歌手列表
 */
public class SingerCategoryListActivity extends SongLanguageActivity{
	/**
	 * Null shows singer categories from the file. When set, it pages this category's singers from
	 * the database.
	 */
	private String _searchMark;
	private B_SingerInfo bSinger;
	/**
	 * Each page reports where it stopped, and that position starts the next page.
	 */
	private int _fileReadedPosition=0;

	@Override
	protected void initial() {
		super.initial();
		_searchMark=getIntent().getStringExtra("SearchValue");
		Eview.setText(R.id.tv_main_title, R.string.title_song_singer);
		if(_searchMark!=null)Eview.setText(R.id.tv_main_title, getIntent().getStringExtra("main_title"));
		fileID=FilePathCommon.File_Song_Singer;
		toClass=SingerCategoryListActivity.class;
	}

	@Override
	protected void initialValue() {
		// Created before super.initialValue(), because that calls loadData, which needs bSinger
		// when _searchMark is set.
		bSinger=new B_SingerInfo(this);
		bSinger.setRequestHandler(_requestHandler);
		super.initialValue();
		if(_searchMark!=null)addLoadMoreListener();
	}

	@Override
	protected void loadData() {
		if(_searchMark==null){
			super.loadData();
			return;
		}
		//读取该分类的歌手
		bSinger.SingerSearchByTxt(_searchMark, null, _fileReadedPosition, PageCount);
	}

	@Override
	protected void onRequestSuccess(int code, Object obj, Object param) {
		// Turns singer rows into E_KrisItem (name, country) and relabels the code, so the base
		// class lists them like file items.
		if(code==ModelTranslater.Code_LoadSingerDataByDBase){//歌手列表读取完成
			if(param instanceof Integer)_fileReadedPosition=(Integer)param;
			List<E_KrisItem> sList=new ArrayList<E_KrisItem>();
			for(SortModel sort:(List<SortModel>)obj){
				E_SingerInfo singer=(E_SingerInfo)sort.getEntity();
				E_KrisItem item=new E_KrisItem();
				item.Name=singer.SingerName;
				item.nValue=singer.getCountry();
				sList.add(item);
			}
			code=ModelTranslater.Code_LoadDataByXml;
			obj=sList;
		}
		super.onRequestSuccess(code, obj, param);
	}

	@Override
	protected void toSongLanguage(String title, String value) {
		if(_searchMark==null){
			super.toSongLanguage(title, value);
			return;
		}
		Intent intent=new Intent(this,SongListBySingerActivity.class);
		intent.putExtra("main_title", title);
		// The singer name becomes both title and SearchValue. The country goes as its own extra.
		intent.putExtra("SearchValue", title);
		intent.putExtra("country", value);
		startActivity(intent);
		addActivity(this);
	}
}
