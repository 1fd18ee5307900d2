/*
 * Binds E_KrisItem entries to rows that show the item's name and remark, a background image picked
 * by row position and up to three of its songs as "song - singer" lines. All three song texts are
 * blanked before filling, so a recycled row never keeps lines from the item it showed before.
 * Items with fewer songs, or none, leave the remaining lines empty.
 */
package com.elvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvitor.dbase.ViewE;
import com.elvitor.model.E_KrisItem;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.util.Common;

import java.util.ArrayList;
import java.util.List;

public class SongTopItemAdapter extends BaseAdapter {
	private List<E_KrisItem> contactList = new ArrayList<E_KrisItem>();
	private LayoutInflater mInflater;
	private E_KrisItem dataEntity;
	/**
	 * The first image is reserved for row 0; getResBy cycles later rows through the other four.
	 */
	private int[] resArray = { R.drawable.i_top_0, R.drawable.i_top_01,
			R.drawable.i_top_02, R.drawable.i_top_03, R.drawable.i_top_04 };

	public SongTopItemAdapter(Context context, final List<E_KrisItem> data) {
		this.contactList = data;
		this.mInflater = LayoutInflater.from(context);
		if (this.contactList == null) {
			this.contactList = new ArrayList<E_KrisItem>();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		final int count = contactList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Any out-of-range position, negative or too large, gives null instead of throwing.
		return contactList.size() > position && position >= 0 ? contactList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewE vHolder = null;
		if (convertView != null) {
			vHolder = (ViewE) convertView.getTag();
			if (vHolder == null) {
				vHolder = new ViewE(convertView);
			}
		} else {
			convertView = mInflater.inflate(R.layout.adp_song_top_list_item,
					parent, false);
			vHolder = new ViewE(convertView);
		}
		dataEntity = (E_KrisItem) getItem(position);
		vHolder.Tag = dataEntity;
		vHolder.setText(R.id.tv_item_name, dataEntity.Name);
		vHolder.setText(R.id.tv_item_title, dataEntity.Remark);
		vHolder.setBackImage(R.id.ll_item_img, getResBy(position));
		vHolder.setText(R.id.tv_item_song01_name, "");
		vHolder.setText(R.id.tv_item_song02_name, "");
		vHolder.setText(R.id.tv_item_song03_name, "");

		// Each further line is filled only when the list has that many songs; a null or empty list
		// leaves all three blank.
		if (dataEntity.sList != null) {
			if (dataEntity.sList.size() > 0) {
				E_Song sModel = dataEntity.sList.get(0);
				vHolder.setText(R.id.tv_item_song01_name,
						sModel.SongName + " - " + sModel.Singer)
						.setTypeface(Common.fontFaceOfMiandian);

				if (dataEntity.sList.size() > 1) {
					sModel = dataEntity.sList.get(1);
					vHolder.setText(R.id.tv_item_song02_name,
							sModel.SongName + " - " + sModel.Singer)
							.setTypeface(Common.fontFaceOfMiandian);
				}

				if (dataEntity.sList.size() > 2) {
					sModel = dataEntity.sList.get(2);
					vHolder.setText(R.id.tv_item_song03_name,
							sModel.SongName + " - " + sModel.Singer)
							.setTypeface(Common.fontFaceOfMiandian);
				}
			}
		}

		convertView.setTag(vHolder);

		return convertView;
	}

	public int getResBy(int pos) {
		int res = 0;
		if (pos == 0) {
			res = resArray[0];
		} else {
			// Later rows cycle through the remaining images
			int id = (pos % (resArray.length - 1)) + 1;
			res = resArray[id];
		}
		return res;
	}

}
