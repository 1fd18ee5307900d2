/*
 * Searches a singer text file line by line, keeping singers whose spell or name contains a
 * lowercased keyword. Lines can also be limited to those that begin with a country prefix.
 * searchByWord resets the result list, sets UTF-8 text and newline splitting, stores the page size
 * and keyword in fields, then calls readLine. handlerLine parses each line through
 * ModelTranslater.getSingerByNew and appends matches to sList. Because the search state lives in
 * fields, one instance should run one search at a time.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_SingerInfo;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;
import java.util.List;

public class NF_SingerSearch extends TextFileReadBase{
	/***
	 * 歌手搜索：按行读取歌手信息，按歌手名称或拼音匹配关键字
	 */
	
	private byte[] _searchKey=null;
	private String _searchKeyWord,_singerLine;
	private String SongMark="SongInfo";
	private boolean spellResult,singerResult;
	private String stype;
	private E_SingerInfo model;
	private List<E_SingerInfo> sList=new ArrayList<E_SingerInfo>();
	private ModelTranslater modelTrans=new ModelTranslater();
	public NF_SingerSearch() {
		
	}

	public NF_SingerSearch(Context ctx) {
		super(ctx);
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineBuffer,
			int lineLength) {
		boolean breadLine=true;
		_singerLine=BitConvert.toString(lineBuffer, TextCoder);
		_singerLine=_LineTxt;
		// A null country accepts every line; otherwise the line text must start with the country
		// string.
		if(_country==null || _singerLine.startsWith(_country)){			
			try {
				model=modelTrans.getSingerByNew(_singerLine);
				// _searchKey only marks that a keyword was given. The comparison itself uses the
				// lowercased _searchKeyWord against both the spell and the name, and a line
				// matching neither is skipped while reading goes on.
				if(_searchKey!=null){
					if(model.SingerNameSpell.toLowerCase().indexOf(_searchKeyWord)>=0){
						spellResult=true;
					}else spellResult=false;
					if(model.SingerName.toLowerCase().indexOf(_searchKeyWord)>=0){
						singerResult=true;
					}else singerResult=false;
					
					if(!spellResult && !singerResult)return breadLine;
				}
				sList.add(model);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns false once sList reaches readCount; e.g. with readCount 20, this happens
			// right after the twentieth match is added.
			if(sList.size()>=oneTimeReadLine) return false;
		}
		return breadLine;
	}

	private String _country=null;
	private String _singerType=null;
	public List<E_SingerInfo> searchByWord(SongFileArgs file,String country,String searchWord,
			int SkipLength,int readCount){
		TextCoder="UTF-8";
		sList=new ArrayList<E_SingerInfo>();
		String path=SongFileArgs.getSavePath(file);
		this.SongMark=file.getMark();
		this.oneTimeReadLine=readCount;
		_LineSplit=BitConvert.getBytes("\n");
		getLineLength(path);
		_searchKeyWord=searchWord;
		// A null or empty word clears the key, so every line that passes the country check is
		// kept.
		if(_searchKeyWord==null || "".equals(_searchKeyWord)){
			_searchKey=null;
		}else{
			_searchKey=BitConvert.getBytes("1", TextCoder);
			_searchKeyWord=_searchKeyWord.toLowerCase();
		}
		this._country=country;
		
		// The translater must use the same encoding as the reader before lines are parsed.
		modelTrans.TextCoder=this.TextCoder;
		readLine(path, SkipLength);
		return sList;
	}
}
