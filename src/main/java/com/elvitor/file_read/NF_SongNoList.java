/*
 * Turns a list of song numbers into song objects, answering at once from a static soft-reference
 * cache and filling misses with placeholder entries. Missing numbers are queued in an
 * NF_SongNoSearch, and a background scan is started through FileThreadCommon. Each found song
 * comes back through the handler, is stored in the shared cache and is passed on with
 * Code_LoadSongFTextByNO so callers can replace placeholders. The cache is static, so all
 * instances and addToList share it.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.model.E_Song;
import com.elvitor.network.local.RequestHandler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内码歌曲获取列表
 *
 */
public class NF_SongNoList extends TextFileReadBase{
	public SongFileArgs SearchFile=SongFileArgs.CommonSongList01;
	private static ConcurrentHashMap<String,SoftReference<E_Song>> _songList
			=new ConcurrentHashMap<String,SoftReference<E_Song>>();
	private List<String> _snoList=new ArrayList<String>();
	private NF_SongNoSearch _SnoSearch=new NF_SongNoSearch();
	private boolean _isSearch=false;

	public NF_SongNoList(){
		
	}
	public NF_SongNoList(Context ctx){
		super(ctx);
	}
	
	/***
	 * 获取歌曲列表
	 * @param sno
	 * @return
	 */
	public List<E_Song> getSongList(List<Long> sno){
		_snoList.clear();
		List<E_Song> sList=null;
		// A null or empty input returns null, not an empty list.
		if(sno==null || sno.size()<1)return sList;
		for (Long item : sno) {
			String stemp=""+item;
			// Numbers are padded to six characters so they match cache keys and search keys; e.g.
			// "123" gets 6-3=3 characters of padding.
			stemp=DBCommon.model().intFomatZero(stemp, 6-stemp.length());
			_snoList.add(stemp);
		}
		
		sList=new ArrayList<E_Song>();
		SoftReference<E_Song> sr;
		E_Song model;
		List<String> m_SnoList=new ArrayList<String>();
		for (String item : _snoList) {
			if(_songList.containsKey(item)){
				sr=_songList.get(item);
				// A cleared soft reference counts as a miss and falls through to the placeholder
				// path.
				model=sr.get();
				if(model !=null){					
					sList.add(model);
					continue;
				}
			}
			m_SnoList.add(item);	
			// The placeholder carries the number in Singer and SongNo so the caller can show it
			// until the real song arrives.
			model=new E_Song();
			model.SongName="正在加载...";
			model.Singer=item;
			model.SongNo=DBCommon.model().toLong(item);
			sList.add(model);
		}		
		_SnoSearch.addSongNo(m_SnoList);
		searchAsync();		
		return sList;
	}
	
	private void searchAsync(){
		// Only one background scan runs at a time; the flag is cleared after search returns.
		if(_isSearch)return;
		_isSearch=true;	
		_SnoSearch.setHandler(handler);
		FileThreadCommon.model().Run(null, new FileThreadCommon.IThreadCallBack() {
			@Override
			public void CallBack(FileThreadCommon.ThreadArgs args) {
				_SnoSearch.search(SearchFile, 0, Integer.MAX_VALUE);
				_isSearch=false;	
			}
		});
	}
	
	private RequestHandler handler=new RequestHandler() {
		@Override
		public void onSuccess(int statusCode, Object obj, Object parameters) {
			switch (statusCode) {
			// Status 0 is the search's default code for a single found song, with the padded
			// number as parameters.
			case 0:
				handSearch(statusCode,obj,parameters);
				break;
			case FileReadFinish:
				handFinish(statusCode,obj,parameters);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, String error, Object parameters) {
			handlerFails(0, error, parameters);
			if(parameters instanceof Integer){
				
			}
		}
		
	};
	
	private void handSearch(int statusCode, Object obj, Object parameters){
		String sno=(String)parameters;
		E_Song model=null;
		if(obj instanceof E_Song)model=(E_Song)obj;
		// Stores or overwrites the cache entry for this number, even when obj is not an E_Song and
		// the reference holds null.
		if(!_songList.containsKey(sno)){			
			_songList.put(sno, new SoftReference<E_Song>(model));
		}else{
			_songList.replace(sno, new SoftReference<E_Song>(model));
		}		
		handlerSuccess(ModelTranslater.Code_LoadSongFTextByNO, obj, parameters);
	}
	
	private void handFinish(int statusCode, Object obj, Object parameters){
		//最好可以通知UI进行刷新界面
	}
	
    /**
     * Unlike handSearch, this only inserts and never overwrites an existing entry.
     */
    public static void addToList(long sno,E_Song model){
    	String stemp=""+sno;
		stemp=DBCommon.model().intFomatZero(stemp, 6-stemp.length());
		if(!_songList.containsKey(stemp)){			
			_songList.put(stemp, new SoftReference<E_Song>(model));
		}
    }
}
