/*
 * Shows the popular-song ranking categories and opens the one the user picks. Loading runs in two
 * steps. loadData reads the category list from the XML file at the File_Song_Top path. When that
 * result arrives under Code_LoadDataByXml, it is passed to B_SongReadByTextFile.getListByCallBack,
 * and the result under code 2011 fills kList for the SongTopItemAdapter. Tapping a row starts
 * SongListTopActivity with the row's Name as the title and its nValue as SearchValue.
 */
package com.elvitor.song;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvitor.adapter.SongTopItemAdapter;
import com.elvitor.common.FilePathCommon;
import com.elvitor.file_read.B_SongReadByTextFile;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.file_read.XmlFileRead;
import com.elvitor.model.E_KrisItem;
import com.elvitor.phone.android.iktv.MListActivity;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选人气歌曲Top页面
 */
public class SongTopActivity extends MListActivity {

	private SongTopItemAdapter _adapter;

	private List<E_KrisItem> kList = new ArrayList<E_KrisItem>();
	/**
	 * Holds the XML result and later the 2011 result; once it is non-null, loadData stops reading
	 * the XML.
	 */
	private List<E_KrisItem> tempList;
	private XmlFileRead xmlRead;
	private B_SongReadByTextFile bSong;
	private String _filePath;

	@Override
	protected void initial() {
		super.initial();

		load(R.layout.a_song_top);
		Eview.setText(R.id.tv_main_title, R.string.title_song_top);
	}

	@Override
	protected void initialValue() {
		super.initialValue();

		atLeastCount = 3;

		bSong = new B_SongReadByTextFile(this);
		bSong.setRequestHandler(_requestHandler);

		_listView = Eview.get(ListViewID);
		_listView.setOnItemClickListener(this);

		xmlRead = new XmlFileRead(this);
		xmlRead.setRequestHandler(_requestHandler);

		// Path of the XML category file, resolved once here and reused by each loadData.
		_filePath = FilePathCommon.model(this).getFilePath(FilePathCommon.File_Song_Top);

		_adapter = new SongTopItemAdapter(this, kList);
		_listView.setAdapter(_adapter);
		// At this point kList is still empty, so this only draws an empty list until data arrives.
		_adapter.notifyDataSetChanged();

		// 按下操作
		_listView.setOnItemClickListener(this);
		setLoadStatus(true);
		loadDataDelayed();

	}

	@Override
	protected void loadData() {
		super.loadData();

		// The XML is read only while tempList is null, so a repeated loadData after a non-null
		// result requests nothing.
		if (tempList == null) {
			xmlRead.getListCallBack(ModelTranslater.Code_LoadDataByXml, _filePath);
		}
	}

	@Override
	protected void onRequestSuccess(int code, Object obj, Object param) {
		super.onRequestSuccess(code, obj, param);

		switch (code) {
		case ModelTranslater.Code_LoadDataByXml:
			tempList = (List<E_KrisItem>) obj;
			// The rows shown come from the 2011 result below, not from this XML list directly.
			bSong.getListByCallBack(tempList);
			break;
		case 2011:

			setLoadStatus(false);
			tempList = (List<E_KrisItem>) obj;
			if (Page == 1) {
				kList.clear();
			}
			// Unlike the song lists, an empty result does not call loadDataFinish(false); only the
			// row count is reported.
			if (tempList != null && tempList.size() > 0) {
				kList.addAll(tempList);
				_adapter.notifyDataSetChanged();
			}
			loadDataFinish(kList.size());
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Object obj = _adapter.getItem(position);
		// The item is type-checked, so a position whose item is not an E_KrisItem starts nothing.
		if (obj instanceof E_KrisItem) {
			E_KrisItem item = (E_KrisItem) obj;
			toSongLanguage(item.Name, item.nValue);
		}
	}

	private void toSongLanguage(String title, String value) {
		Intent intent = new Intent(this, SongListTopActivity.class);
		intent.putExtra("main_title", title);
		intent.putExtra("SearchValue", value);
		// SearchValue carries the category's nValue, which SongListTopActivity passes on to choose
		// its ranking.
		intent.putExtra("SearchCode", ModelTranslater.Search_Common_Top);
		startActivity(intent);
		addActivity(this);
	}

}
