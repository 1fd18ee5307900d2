/*
 * Lists songs by one singer. An optional second word is first checked as bytes near the end of
 * each line, and the parsed song's Singer must then equal the first word exactly. searchByWord
 * builds both keys and starts the base read. handlerLine appends passing songs until readCount.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_Song;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;
import java.util.List;

/***
 * 根据歌手名称搜索列表得到List<E_Song>
 *
 */
public class NF_SongSearchBySinger extends TextFileReadBase{
	private byte[] _searchKey=null;
	private byte[] _searchKey1=null;
	private String _searchKeyWord,_searchKeyWord1;
	private String SongMark="SongInfo";
	private boolean singerResult;
	private E_Song model;
	private List<E_Song> sList=new ArrayList<E_Song>();	
	private ModelTranslater modelTrans;
	
	public NF_SongSearchBySinger(){
		modelTrans=new ModelTranslater();
	}
	public NF_SongSearchBySinger(Context ctx){
		super(ctx);
		modelTrans=new ModelTranslater();
	}
	

	public List<E_Song> searchByWord(SongFileArgs file,String searchWord,String searchWord1,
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
			_searchKey=BitConvert.getBytes(searchWord, TextCoder);
		}
		_searchKeyWord1=searchWord1;	
		if(_searchKeyWord1==null || "".equals(_searchKeyWord1)){
			_searchKey1=null;
		}else{
			_searchKey1=BitConvert.getBytes(searchWord1, TextCoder);
			// A second word containing "-" turns off the byte pre-filter.
			if(_searchKeyWord1.indexOf("-")>=0)_searchKey1=null;
		}
		 
		modelTrans.TextCoder=this.TextCoder;
		this.read(_filePath, SkipLength);
		return sList;
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineBuffer,
			int lineLength) {
		boolean breadLine=true;
		
		if(_searchKey1 !=null){
			// The window starts 28 bytes from the line end and spans key length+6; e.g. a 3-byte
			// key on a 100-byte line checks 9 bytes from 72.
			int singerIndex=(lineBuffer.length-28);
			singerResult=this.byteSearchReturnBoolean(
					lineBuffer,singerIndex,_searchKey1.length+6,_searchKey1);
			if(!singerResult)return breadLine;
		}
		
		try {				
			model=modelTrans.get5CodeEnter(lineBuffer,SongMark,_isFiveCode);
			// The match is exact and case-sensitive on the original first word, not on its encoded
			// bytes.
			if(_searchKey!=null && !_searchKeyWord.equals(model.Singer))
				return breadLine;
			sList.add(model);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false once readCount songs are collected.
		if(sList.size()>=oneTimeReadLine)breadLine=false;
	
		return breadLine;
	}
}
