/*
 * Filters a song info file on a fixed-position field. The category picks a byte offset, and a line
 * is kept when the search word's bytes are found at that offset. readSongInfo computes the offset
 * and key, then starts the base read. handlerLine tests each line and converts hits with
 * get5CodeEnter, tagging every song with the "category|:|word" back mark so results can be matched
 * to their request.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_Song;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;
import java.util.List;

/***
 * songInfo文件按分类进行读取
 *
 */
public class NF_SongInfoCategory extends TextFileReadBase {
	private byte[] _searchKey;
	private E_Song model;
	private int _Category=0,_StartPosition=0;
	private String backMark="";
	private boolean _isDanceStyle=false;
	private List<E_Song> sList=new ArrayList<E_Song>();
	private boolean _searchSuccess=false;
	private ModelTranslater modelTrans;
	
	public NF_SongInfoCategory(){
		modelTrans=new ModelTranslater();
	}
	public NF_SongInfoCategory(Context ctx){
		super(ctx);
		modelTrans=new ModelTranslater();
	}
	
	/***
	 * 获取返回标记字符串
	 * @param category
	 * @param searchWord
	 * @return
	 */
	public String getCallBackWord(int category,String searchWord){
		return category+"|:|"+searchWord;
	}
	
	/***
	 * 获取返回标记字符
	 */
	public String getBackMark() {
		return backMark;
	}
	
	/**
	 * 根据分类获取读取集合
	 * @param file
	 * @param searchWord
	 * @param category
	 * @param SkipLength
	 * @param readCount
	 * @return
	 */
	public List<E_Song> readSongInfo(SongFileArgs file,String searchWord,int category,
			int SkipLength,int readCount){
		String _filePath=SongFileArgs.getSavePath(file);
		getLineLength(_filePath);
		sList=new ArrayList<E_Song>();
		this.oneTimeReadLine=readCount;
		
		_isDanceStyle=false;
		this._Category=category;
		this._searchKey=BitConvert.getBytes(searchWord,TextCoder);
		backMark=this.getCallBackWord(category, searchWord);
		// Offsets are measured from the song number width of 5 or 8 bytes; e.g. with 8, language
		// is at 9, dance style at 48 and category at 49.
		int btLength=_isFiveCode?5:8;
		
		switch (category) {
		case ModelTranslater.Search_Common_Language:
		case ModelTranslater.Search_Common_Language_cloud:
			_StartPosition=btLength+1;
			break;
		case ModelTranslater.Search_Common_DanceStyle:
			_StartPosition=btLength+2+38;
			//"-1"表示取该位置不为空格的行
			if("-1".equals(searchWord)){
				_isDanceStyle=true;
				_searchKey=BitConvert.getBytes(" ",TextCoder);
			}
			break;
		case ModelTranslater.Search_Common_Category:
			_StartPosition=btLength+2+39;
			break;
		}
		modelTrans.TextCoder=this.TextCoder;
		this.read(_filePath, SkipLength);
		return sList;
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineBuffer,
			int lineLength) {
		boolean breadLine=false;
		
		try {
			// In dance-style mode the test is negated, so a line is kept when no space is found at
			// the offset.
			if(_isDanceStyle){
				_searchSuccess=!this.byteSearchReturnBoolean(
					lineBuffer,_StartPosition,_searchKey.length,_searchKey);
			}else{
				_searchSuccess=this.byteSearchReturnBoolean(
					lineBuffer,_StartPosition,_searchKey.length,_searchKey);
			}
			
			if(_searchSuccess){
				model=modelTrans.get5CodeEnter(lineBuffer,backMark,_isFiveCode);
				sList.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reading goes on while the list holds at most readCount songs, so false is returned only
		// after readCount+1 have been added; e.g. readCount 10 stops at the eleventh.
		if(sList.size()<=oneTimeReadLine)breadLine=true;
		return breadLine;
	}

}
