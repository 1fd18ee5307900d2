/*
 * Finds the first song of a singer and returns it instead of a list. When a country is given, each
 * line is pre-filtered by the country bytes after the song number and, if a word is set, by the
 * spell bytes 31 bytes further on. The parsed Singer must then equal the word, and handlerLine
 * returns false on the first such song.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_Song;
import com.elvitor.socket_tcp.BitConvert;

/***
 * 根据歌手名称搜索列表得到首次搜索结果E_Song
 *
 */
public class NF_SpellSearchBySinger extends TextFileReadBase{
	private byte[] _searchKey=null;
	private byte[] _searchKey1=null;
	private String _searchKeyWord;

	private String SongMark="SongInfo";
	private boolean singerResult;
	private E_Song model;
	private E_Song foundSong=null;	
	private ModelTranslater modelTrans;
	
	public NF_SpellSearchBySinger(){
		modelTrans=new ModelTranslater();
	}
	public NF_SpellSearchBySinger(Context ctx){
		super(ctx);
		modelTrans=new ModelTranslater();
	}
	


	public E_Song searchByWord(SongFileArgs file,String searchWord,
			String country,String fSpell, int SkipLength,int readCount){
		foundSong=null;
		String _filePath=SongFileArgs.getSavePath(file);
		this.SongMark=file.getMark();
		this.oneTimeReadLine=readCount;
		getLineLength(_filePath);
		_searchKeyWord=searchWord;	
		if(_searchKeyWord==null || "".equals(_searchKeyWord)){
			_searchKey=null;
		}else{
			// The byte key comes from fSpell, while searchWord is kept for the exact Singer
			// comparison.
			_searchKey=BitConvert.getBytes(fSpell, TextCoder);
		}
		if(country!=null && !"".equals(country)){
			_searchKey1=BitConvert.getBytes(country, TextCoder);
		}else _searchKey1=null;
		  
		modelTrans.TextCoder=this.TextCoder;
		this.read(_filePath, SkipLength);
		// Null when no line matched.
		return foundSong;
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineBuffer,
			int lineLength) {
		boolean breadLine=true;
		BitConvert.toString(lineBuffer, TextCoder);
		
		// The spell pre-filter only runs when a country is also given.
		if(_searchKey1 !=null){
			int singerIndex=_isFiveCode?6:9;
			singerResult=this.byteSearchReturnBoolean(
					lineBuffer,singerIndex,_searchKey1.length,_searchKey1);
			if(!singerResult)return breadLine;
			
			if(_searchKey!=null){
				// For example, with five-digit numbers the country is at column 6 and the spell
				// window starts at 37, spanning spell length+4.
				singerIndex+=31;
				singerResult=this.byteSearchReturnBoolean(
						lineBuffer,singerIndex,_searchKey.length+4,_searchKey);
				if(!singerResult)return breadLine;
			}
		}
		
		try {				
			model=modelTrans.get5CodeEnter(lineBuffer,SongMark,_isFiveCode);
			if(_searchKey==null || _searchKeyWord.equals(model.Singer)){
				foundSong=model;	
				breadLine=false;
			}					
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return breadLine;
	}
}
