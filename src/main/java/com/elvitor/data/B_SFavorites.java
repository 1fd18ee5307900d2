/*
 * Business layer for song favorites. Adding and removing each build a favorites record that
 * carries only the song number, then hand D_SFavorites.addAndUpdate to ThreadCommon.model().Run,
 * with true to add or false to remove. The listing queries D_SongInfo directly on the caller's
 * thread.
 */
package com.elvitor.data;

import android.content.Context;

import com.elvitor.dbase.ThreadCommon;
import com.elvitor.dbase.ThreadCommon.IThreadCallBack;
import com.elvitor.dbase.ThreadCommon.ThreadArgs;
import com.elvitor.model.E_Song;
import com.elvitor.model.E_SongFavorites;

import java.util.List;

public class B_SFavorites {
	private D_SFavorites dSongFavo;
	private D_SongInfo dSong;
	private Context mContext;

	public B_SFavorites(Context mContext) {
		super();
		this.mContext = mContext;
		dSong = new D_SongInfo(this.mContext);
		dSongFavo = new D_SFavorites(this.mContext);
	}

	public boolean addFavorites(final int songNo) {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {
				E_SongFavorites model = new E_SongFavorites();
				model.SongNo = songNo;
				dSongFavo.addAndUpdate(model, true);
			}
		});
		// Returns true at once, whatever the database call does later.
		return true;
	}
	public boolean delFavorites(final int songNo) {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {
				E_SongFavorites model = new E_SongFavorites();
				model.SongNo = songNo;
				dSongFavo.addAndUpdate(model, false);
			}
		});
		return true;
	}

	public List<E_Song> getSongFavoritesListByNew(int page, int count) {
		// Passes the mark of SongFileArgs.CommonSongList01 along with the page and count.
		List<E_Song> data = dSong.selectFavorites(SongFileArgs.CommonSongList01.getMark(),page, count);
		return data;
	}
}
