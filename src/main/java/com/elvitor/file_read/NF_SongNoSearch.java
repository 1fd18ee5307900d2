/*
 * Scans a song file once for a set of pending song numbers. Each hit is reported through
 * handlerSuccess with the number as parameter and then removed from the pending map. addSongNo
 * queues numbers, and search reads the file and then calls handlerFinish. handlerLine checks every
 * pending number against each line and returns false as soon as the map is empty.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.model.E_Song;
import com.elvitor.socket_tcp.BitConvert;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 根据内码搜索列表得到E_Song
 *
 */
public class NF_SongNoSearch extends TextFileReadBase{	
	private ConcurrentHashMap<String,byte[]>_songNoList=new ConcurrentHashMap<String,byte[]>();
	private E_Song model;
	private ModelTranslater modelTrans;
	private String sKeys;
	private boolean _searchResult=false;
	private int _code=0;
	private byte[] sValue;
	
	public NF_SongNoSearch(){
		modelTrans=new ModelTranslater();
	}
	public NF_SongNoSearch(Context ctx){
		super(ctx);
		modelTrans=new ModelTranslater();
	}
	
	public void setCode(int code){
		this._code=code;
	}
	
	public void addSongNo(List<String> sNo){
		for (String sno : sNo) {
			// Numbers already queued are ignored.
			if(!_songNoList.containsKey(sno))
				_songNoList.put(sno, BitConvert.getBytes(sno));
		}
	}
	
	public void search(SongFileArgs file){
		search(file, 0, Integer.MAX_VALUE);
	}
	
	public void search(SongFileArgs file,int skipLength,int maxr){
		String _filePath=SongFileArgs.getSavePath(file);
		getLineLength(_filePath);
		_backParam="";
		// With nothing pending there is no read and no finish callback.
		if(_songNoList.size()<1)return ;
		this.read(_filePath, skipLength,maxr);
		handlerFinish("",null);
	}

	@Override
	protected boolean handlerLine(String filePath, byte[] lineBuffer,
			int lineLength) {
		boolean breadLine=true;
		if(_songNoList.size()<1) return false;
		Set<Map.Entry<String, byte[]>> ssSet= _songNoList.entrySet();
		for (Map.Entry<String, byte[]> item : ssSet) {
			sKeys=item.getKey();
			sValue=item.getValue();
			// A byte match near the line start is only a candidate; the parsed SongNo must equal
			// the number before it is reported.
			_searchResult=this.byteSearchReturnBoolean(
					lineBuffer, 0, sValue.length, sValue);
			if(_searchResult){
				model=modelTrans.get5CodeEnter(lineBuffer,"Song",_isFiveCode);
				if(model.SongNo==DBCommon.model().toLong(sKeys)){
					handlerSuccess(_code, model, sKeys);	
					// Removing while iterating is allowed because ConcurrentHashMap iterators are
					// weakly consistent.
					_songNoList.remove(sKeys);
				}
			}
		}
		if(_songNoList.size()<1) breadLine=false;
		return breadLine;
	}
}
