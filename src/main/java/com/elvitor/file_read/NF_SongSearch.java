/*
 * Searches a song file for a keyword in fixed-width song and singer fields that are measured back
 * from the end of each line, trying both the lowercase and uppercase byte forms. searchByWord
 * prepares the two keys and starts the base read. handlerLine parses each hit with get5CodeEnter
 * and appends it until readCount songs are collected. A null or empty keyword accepts every line,
 * which makes the search plain paging.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_Song;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;
import java.util.List;

public class NF_SongSearch extends TextFileReadBase{
	private byte[] _searchKey=null;
	private byte[] _searchKey1=null;
	private String _searchKeyWord,_searchKeyWord1;
	private String SongMark="SongInfo";
	private boolean songResult,singerResult;
	private E_Song model;
	private List<E_Song> sList=new ArrayList<E_Song>();
	private ModelTranslater modelTrans;
	private boolean songResult1,singerResult1;
	public NF_SongSearch(){
		modelTrans=new ModelTranslater();
	}
	public NF_SongSearch(Context ctx){
		super(ctx);
		modelTrans=new ModelTranslater();
	}
	

	public List<E_Song> searchByWord(SongFileArgs file,String searchWord,
			int SkipLength,int readCount){
		sList=new ArrayList<E_Song>();
		String _filePath=SongFileArgs.getSavePath(file);
		this.SongMark=file.getMark();
		this.oneTimeReadLine=readCount;
		getLineLength(_filePath);
		_searchKeyWord=searchWord;	
		if(_searchKeyWord==null || "".equals(_searchKeyWord)){
			_searchKey=null;
		}else{			
			// Only the all-lower and all-upper forms are tried, so mixed-case text in a line does
			// not match.
			_searchKeyWord=_searchKeyWord.toLowerCase();
			_searchKeyWord1=_searchKeyWord.toUpperCase();
			_searchKey=BitConvert.getBytes(_searchKeyWord, TextCoder);
			_searchKey1=BitConvert.getBytes(_searchKeyWord1, TextCoder);
		}
		
		modelTrans.TextCoder=this.TextCoder;
		this.read(_filePath, SkipLength);
		return sList;
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineBuffer,
			int lineLength) {
		boolean breadLine=true;
		
		if(_searchKey!=null){
			// The song field starts 54 bytes before the line end and spans 32 bytes; the singer
			// field starts 24 bytes earlier and spans 22. For example, a 120-byte line gives song
			// 66 and singer 42.
			int songIndex=(lineBuffer.length-5-49);
			int singerIndex=songIndex-24;
			songResult=this.byteSearchReturnBoolean(lineBuffer,songIndex,32,_searchKey);
			singerResult=this.byteSearchReturnBoolean(lineBuffer,singerIndex,22,_searchKey);
			songResult1=this.byteSearchReturnBoolean(lineBuffer,songIndex,32,_searchKey1);
			singerResult1=this.byteSearchReturnBoolean(lineBuffer,singerIndex,22,_searchKey1);
		}else{
			songResult=true;
			singerResult=true;
			songResult1=true;
			singerResult1=true;
		}	

		if(songResult || singerResult || songResult1 || singerResult1){
			try {				
				model=modelTrans.get5CodeEnter(lineBuffer,SongMark,_isFiveCode);
				sList.add(model);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns false once readCount songs are collected.
		if(sList.size()>=oneTimeReadLine)return false;
	
		return breadLine;
	}
}
