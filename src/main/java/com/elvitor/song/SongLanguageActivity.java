package com.elvitor.song;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvitor.adapter.KrisItemAdapter;
import com.elvitor.common.FilePathCommon;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.file_read.XmlFileRead;
import com.elvitor.model.E_KrisItem;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌｜按语言查找｜语种列表（舞曲、分类、歌手分类共用）
 */
public class SongLanguageActivity extends MListActivity{
	private KrisItemAdapter _adapter;
	private List<E_KrisItem> kList=new ArrayList<E_KrisItem>();
	
	private XmlFileRead xmlRead;
	private List<E_KrisItem> tempList;
	
	/**
	 * Subclasses change these three in initial(), which runs before initialValue() loads and
	 * before any pick is made.
	 */
	protected int fileID=FilePathCommon.File_Song_Name;
	protected Class<?> toClass=SListByLangActivity.class;
	protected int searchCode=ModelTranslater.Search_Common_Language;
	
	/************************************Action Override********************************************/
	@Override
	protected void initial() {
		super.initial();
		load(R.layout.a_song_list_language);
		Eview.setText(R.id.tv_main_title, R.string.title_song_name);
		
		atLeastCount=0;
	}
	
	@Override
	protected void initialValue() {
		super.initialValue();		
		_listView=Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);
		
		xmlRead=new XmlFileRead(this);
		xmlRead.setRequestHandler(_requestHandler);
		_adapter=new KrisItemAdapter(this, kList);
		_listView.setAdapter(_adapter);

		setLoadStatus(true);
		// Loads here, so values set in a subclass's initial() are already in place.
		loadData();
	}	
	
	@Override
	protected void loadData() {
		super.loadData();
		//读取列表文件
		xmlRead.getListCallBack(ModelTranslater.Code_LoadDataByXml,FilePathCommon.model(this).getFilePath(fileID));
	}
	
	@Override
	protected void onRequestSuccess(int code, Object obj, Object param) {
		super.onRequestSuccess(code, obj, param);
		switch (code) {
		case ModelTranslater.Code_LoadDataByXml://列表读取完成
			setLoadStatus(false);
			tempList=(List<E_KrisItem>)obj;
			// Page 1 replaces the list. Later pages append.
			if(Page==1)kList.clear();
			if(tempList!=null && tempList.size()>0)
			{
				kList.addAll(tempList);
				_adapter.notifyDataSetChanged();				
			}
			else loadDataFinish(false);
			loadDataFinish(kList.size());
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		Object obj=_adapter.getItem(position);
		if(obj instanceof E_KrisItem){
			E_KrisItem item=(E_KrisItem)obj;
			// Name becomes the next screen's title and nValue its search value.
			toSongLanguage(item.Name,item.nValue);
		}
	}
	
	protected void toSongLanguage(String title,String value){
		Intent intent=new Intent(this,toClass);
		intent.putExtra("main_title", title);
		intent.putExtra("SearchValue", value);
		intent.putExtra("SearchCode", searchCode);
		startActivity(intent);
		addActivity(this);
	}
}
