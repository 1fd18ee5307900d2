/*
 * Shows the ordered song list on the shared row layout and relabels the row buttons on every bind,
 * as delete, to-top and favorite, because views are recycled. The first row shows a status label
 * and hides delete and to-top, the second hides only to-top, and later rows show both. Setting
 * checkFavorite makes the favorite label reload from the store whenever a row's menu opens.
 */
package com.elvitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvitor.dbase.ViewE;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.R;

import java.util.List;

public class SongOrderListItem extends SongItemBaseAdapter {

	public SongOrderListItem(Context context, final List<E_Song> data) {
		super(context, data);
		checkFavorite = true;
	}

	@Override
	protected void getCustomView(int position, View convertView,
			ViewGroup parent, ViewE vHolder, E_Song dataEntity) {
		super.getCustomView(position, convertView, parent, vHolder, dataEntity);

		vHolder.getViewE(Btn_Right).setImageViewImage(R.id.btn01_img,
				R.drawable.i_btn_up);
		vHolder.getViewE(Btn_Right).setText(R.id.btn01_tv,
				R.string.btn_song_to_top);
		ShowMenuItem02(vHolder);

		if (position == 0) {
			vHolder.hideView(Btn_Right);
			vHolder.hideView(Btn_menu01);

			vHolder.showView(R.id.tv_adp_status);
		} else if (position == 1) {
			vHolder.hideView(Btn_Right);
			vHolder.showView(Btn_menu01);

			vHolder.hideView(R.id.tv_adp_status);
		} else {
			vHolder.showView(Btn_Right);
			vHolder.showView(Btn_menu01);

			vHolder.hideView(R.id.tv_adp_status);
		}
		vHolder.getViewE(Btn_menu01).setImageViewImage(R.id.btn01_img,
				R.drawable.i_btn_del);
		vHolder.getViewE(Btn_menu01).setText(R.id.btn01_tv,
				R.string.btn_song_del);
		// Reads the Favorites value already on the song without querying the store; the store
		// lookup happens only when the menu opens.
		if (dataEntity.Favorites == 1) {
			vHolder.getViewE(Btn_menu02).setImageViewImage(R.id.btn01_img,
					R.drawable.i_btn_favorite);
			vHolder.getViewE(Btn_menu02).setText(R.id.btn01_tv,
					R.string.btn_song_favorite_out);
		} else {
			vHolder.getViewE(Btn_menu02).setImageViewImage(R.id.btn01_img,
					R.drawable.i_btn_favorite);
			vHolder.getViewE(Btn_menu02).setText(R.id.btn01_tv,
					R.string.btn_song_favorite);
		}
	}

}
