/*
 * Records and removes song favorites and pages through favorited songs. The add and remove methods
 * build an E_SongFavorites holding only the song number and pass it to
 * D_SongFavorites.addAndUpdate inside a ThreadCommon callback, while reads go straight to
 * D_SongInfo.selectFavorites.
 */
package com.elvitor.data;

import android.content.Context;

import com.elvitor.dbase.ThreadCommon;
import com.elvitor.model.E_Song;
import com.elvitor.model.E_SongFavorites;

import java.util.List;

/**
 * 歌曲收藏
 */
public class B_SongFavorites {
	private D_SongFavorites dSongFavo;
	private D_SongInfo dSong;
	private Context mContext;
	public B_SongFavorites(Context context){
		mContext = context;
		dSong = new D_SongInfo(mContext);
		dSongFavo = new D_SongFavorites(mContext);
		
	}
	public boolean addFavorites(final int songNo) {
		ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {

			@Override
			public void CallBack(ThreadCommon.ThreadArgs args) {
				E_SongFavorites model = new E_SongFavorites();
				model.SongNo = songNo;
				dSongFavo.addAndUpdate(model,true);
			}
		});
		// The result is a constant; the outcome of the write inside the callback is not reported
		// back here.
		return true;
	}
	public boolean delFavorites(final int songNo) {
		ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {

			@Override
			public void CallBack(ThreadCommon.ThreadArgs args) {
				E_SongFavorites model = new E_SongFavorites();
				model.SongNo = songNo;
				// false makes addAndUpdate delete the favorite row and clear the song's Favorites
				// flag.
				dSongFavo.addAndUpdate(model,false);
			}
		});
		return true;
	}
	/**
	 * 分页查询收藏歌曲列表
	 * 
	 * @param page
	 * @param count
	 * @return
	 */
	public List<E_Song> getSongFavoritesListByNew(int page, int count) {
		return dSong.selectFavorites(SongFileArgs.CommonSongList01.getMark(), page, count);
	}

}
