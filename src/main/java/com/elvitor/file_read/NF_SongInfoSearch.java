/*
 * Runs a free-text search over a song info file. Each line is lowercased, optionally filtered by a
 * one-character country code at a fixed column, and matched against the keyword in song name, song
 * spell, singer or singer spell. searchByWord normalizes the keyword and country, then starts the
 * base read. handlerLine fills sList and places songs whose name starts with the keyword at the
 * front.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_Song;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;
import java.util.List;

public class NF_SongInfoSearch extends TextFileReadBase{
	private E_Song model;
	private List<E_Song> sList=new ArrayList<E_Song>();
	private ModelTranslater modelTrans;
	private String _searchKeyWord=null,SongMark="SongInfo";
	private String _country="",_sCountry="";
	
	public NF_SongInfoSearch(){
		modelTrans=new ModelTranslater();
	}
	public NF_SongInfoSearch(Context ctx){
		super(ctx);
		modelTrans=new ModelTranslater();
	}
	
	public List<E_Song> searchByWord(SongFileArgs file,String searchWord,String country,
			int SkipLength,int readCount){
		sList=new ArrayList<E_Song>();
		String _filePath=SongFileArgs.getSavePath(file);
		this.SongMark=file.getMark();
		this.oneTimeReadLine=readCount;
		getLineLength(_filePath);		
		_searchKeyWord=searchWord;	
		// An empty keyword becomes null, and every line that passes the country filter is then
		// accepted.
		if(_searchKeyWord==null || "".equals(_searchKeyWord)){
			_searchKeyWord=null;
		}else{
			_searchKeyWord=_searchKeyWord.toLowerCase();
		}
		if(country!=null && !"".equals(country)){
			_sCountry=country.toLowerCase();
		}else _sCountry=null;
		modelTrans.TextCoder=this.TextCoder;
		this.read(_filePath, SkipLength);
		return sList;
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineBuffer,
			int lineLength) {
		boolean breadLine=true;
		
		// The country code is read from column 6 for five-digit song numbers and column 9 for
		// eight-digit ones.
		int index=_isFiveCode?6:9;
		_LineTxt=BitConvert.toString(lineBuffer, TextCoder);
		_LineTxt=_LineTxt.toLowerCase();
		_country=_LineTxt.substring(index, index+1);
		
		if(_sCountry!=null && !_sCountry.equals(_country)){
			return breadLine;
		}
		// For codes 6, 7 and g the whole-line substring test is skipped and the line goes straight
		// to parsing; the field-level check below still applies when a keyword is set.
		if(_searchKeyWord==null || "6".equals(_country) 
		   || "7".equals(_country) || "g".equals(_country)
		   || _LineTxt.indexOf(_searchKeyWord)>=0){
			try {
				model=modelTrans.get5CodeEnter(lineBuffer,SongMark,_isFiveCode);
			} catch (Exception e) {e.printStackTrace();}
			if(model!=null){
				if(_searchKeyWord==null){
					sList.add(model);	
				}else if(model.SongName.toLowerCase().indexOf(_searchKeyWord)>-1
						|| model.SongSpell.indexOf(_searchKeyWord)>-1
						|| model.Singer.toLowerCase().indexOf(_searchKeyWord)>-1
						|| model.SingerSpell.indexOf(_searchKeyWord)>-1){	
					if(model.SongName.startsWith(_searchKeyWord)
					|| model.SongName.startsWith(_searchKeyWord)){
						sList.add(0, model);	
					}else sList.add(model);	
				}
				
				// Returns false once the page holds readCount songs.
				if(sList.size()>=oneTimeReadLine)return false;
			}
		}
		return breadLine;
	}
}
