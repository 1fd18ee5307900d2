/*
 * Business layer for song favorites backed by D_SNFavorites, which serves the lookups, writes and
 * listing. Both add overloads build a favorites record, hand addAndUpdate(record, true) to
 * ThreadCommon.model().Run, and return true at once. Removal calls addAndUpdate(record, false)
 * directly on the caller's thread.
 */
package com.elvitor.data;

import android.content.Context;

import com.elvitor.dbase.ThreadCommon;
import com.elvitor.dbase.ThreadCommon.IThreadCallBack;
import com.elvitor.dbase.ThreadCommon.ThreadArgs;
import com.elvitor.model.E_Song;
import com.elvitor.model.E_SongFavorites;

import java.util.Date;
import java.util.List;

public class B_SNFavorites {
	private D_SNFavorites dSongFavo;
	private D_SongInfo dSong;
	private Context mContext;

	public B_SNFavorites(Context mContext) {
		super();
		this.mContext = mContext;
		dSong = new D_SongInfo(this.mContext);
		dSongFavo = new D_SNFavorites(this.mContext);
	}

	public int isFavorite(long songNo) {
		// The song number is turned into a decimal string, so 42 is looked up as "42".
		return dSongFavo.isFavorite(""+songNo);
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
		return true;
	}
	public boolean addFavorites(final E_Song smodel) {
		ThreadCommon.model().Run(null, new IThreadCallBack() {
			@Override
			public void CallBack(ThreadArgs args) {
				E_SongFavorites model = new E_SongFavorites();
				// Unlike the int overload, this copies the song's descriptive fields and stamps
				// the current time as the add time.
				model.AddTime = new Date();
				model.SongNo=smodel.SongNo;
				model.Country=smodel.Country;
				model.Language=smodel.Language;
				model.Singer=smodel.Singer;
				model.SingerSpell=smodel.SingerSpell;
				model.SongName=smodel.SongName;
				model.SongSpell=smodel.SongSpell;
				dSongFavo.addAndUpdate(model, true);
			}
		});
		return true;
	}		
	public boolean delFavorites(final int songNo) {
		E_SongFavorites model = new E_SongFavorites();
		model.SongNo = songNo;
		dSongFavo.addAndUpdate(model, false);
		return true;
	}

	public List<E_Song> getSongFavoritesListByNew(int page, int count) {
		List<E_Song> data = dSongFavo.select_song(page, count);
		return data;
	}
}
