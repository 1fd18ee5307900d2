/*
 * Binds a list of songs to rows that each have a hidden action menu, with at most one menu
 * expanded at a time. The expanded state is tracked by two shared fields: showSong holds the
 * expanded song object and CurrentSelectView holds that row's info view. Clicks on the info area
 * toggle the menu, clicks on either menu button close it, and every click is then passed on to the
 * listener given through setOnClickListener. Subclasses change the layout and button ids through
 * the protected fields, fill each row through getCustomView, and set checkFavorite to refresh the
 * favorite label whenever a menu opens.
 */
package com.elvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvitor.data.B_SNFavorites;
import com.elvitor.dbase.ViewE;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.util.Common;

import java.util.ArrayList;
import java.util.List;

public class SongItemBaseAdapter extends BaseAdapter {
	protected List<E_Song> contactList = new ArrayList<E_Song>();
	protected LayoutInflater mInflater;
	protected int layout_base = R.layout.adp_song_item;
	private E_Song dataEntity;
	protected int Btn_Right = R.id.it_right_button;
	protected int Btn_menu01 = R.id.it_menu01;
	protected int Btn_menu02 = R.id.it_menu02;
	// The song whose row menu is expanded
	private Object showSong = null;

	protected Context mContext;

	/**
	 * Keeps the caller's list object itself, so later changes to it show after
	 * notifyDataSetChanged; a null list becomes empty so getCount always has a list to measure.
	 */
	public SongItemBaseAdapter(Context context, final List<E_Song> data) {
		this.contactList = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (this.contactList == null) {
			this.contactList = new ArrayList<E_Song>();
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

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_item_song_info:
				setCurrentSelectView(v);
				break;
			case R.id.it_menu01:
			case R.id.it_menu02:
				// Cleared before hiding so the next click on an info area opens a menu instead of
				// trying to close this one.
				CurrentSelectView = null;
				HideMenu((ViewE) v.getTag());
				break;
			default:
				break;
			}
			callOutSideClick(v);
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewE vHolder = null;
		if (convertView != null) {
			// A recycled view normally carries its holder as its tag; a view without one gets a
			// fresh holder.
			vHolder = (ViewE) convertView.getTag();
			if (vHolder == null) {
				vHolder = new ViewE(convertView);
			}
		} else {
			convertView = mInflater.inflate(layout_base, parent, false);
			vHolder = new ViewE(convertView);
		}
		dataEntity = (E_Song) getItem(position);
		if (dataEntity == null) {
			// A position with no song only blanks the two texts and skips all listener and menu
			// setup.
			vHolder.setText(R.id.tv_item_song_name, "");
			vHolder.setText(R.id.tv_item_singer_name, "");
			notifyDataSetChanged();
		} else {
			dataEntity.ListPosition = position;
			vHolder.Tag = dataEntity;
			vHolder.setText(R.id.tv_item_song_name, dataEntity.SongName)
					.setTypeface(Common.fontFaceOfMiandian);
			vHolder.setText(R.id.tv_item_singer_name, dataEntity.Singer)
					.setTypeface(Common.fontFaceOfMiandian);

			// Each button gets the row holder as its tag, so the click handler can read it back
			// with getTag and act on the right row.
			vHolder.setTag(Btn_menu01, vHolder);
			vHolder.setTag(Btn_menu02, vHolder);
			vHolder.setTag(Btn_Right, vHolder);
			vHolder.setTag(R.id.ll_item_song_info, vHolder);
			vHolder.setOnClickListener(Btn_menu01, clickListener);
			vHolder.setOnClickListener(Btn_menu02, clickListener);
			vHolder.setOnClickListener(Btn_Right, clickListener);
			vHolder.setOnClickListener(R.id.ll_item_song_info, clickListener)
					.setTag(R.id.ll_item_song_info, position);
			convertView.setTag(vHolder);

			// Example: if the second song was expanded and its row is scrolled away and reused for
			// the tenth song, the tenth is hidden and the second reopens when it is bound again.
			if (dataEntity == showSong) {
				ShowMenu(vHolder);
				CurrentSelectView = vHolder.get(R.id.ll_item_song_info);
			} else {
				HideMenu(vHolder);
			}

			// Runs last so subclasses can override any text, visibility or label set above.
			getCustomView(position, convertView, parent, vHolder, dataEntity);
		}

		return convertView;
	}

	protected View CurrentSelectView = null;

	/**
	 * Three cases: clicking the already expanded song closes it and clears the selection; clicking
	 * another song closes the old menu and opens the new one; with nothing open, the clicked menu
	 * simply opens.
	 */
	protected void setCurrentSelectView(View v) {
		ViewE viewHolder = (ViewE) v.getTag();
		if (CurrentSelectView != null) {
			if (viewHolder.Tag == showSong) {
				HideMenu((ViewE) CurrentSelectView.getTag());
				CurrentSelectView = null;
				return;
			} else {
				HideMenu((ViewE) CurrentSelectView.getTag());
				ShowMenu(viewHolder);
			}
		} else {
			ShowMenu(viewHolder);
		}
		CurrentSelectView = v;
	}

	protected void callOutSideClick(View v) {
		if (_itemClick != null) {
			_itemClick.onClick(v);
		}
	}

	protected void getCustomView(int position, View convertView,
			ViewGroup parent, ViewE vHolder, E_Song dataEntity) {
	}

	protected View.OnClickListener _itemClick = null;

	public void setOnClickListener(View.OnClickListener itemClick) {
		_itemClick = itemClick;
	}

	protected String isShow = "show";
	protected boolean checkFavorite = false;

	/**
	 * Looks the song up in the favorites store on each call and writes the result into its
	 * Favorites field; 1 selects the remove-from-favorites label and any other value the add
	 * label, with the same icon either way.
	 */
	protected void SongFavorite(ViewE vHolder) {
		if (checkFavorite) {
			if (vHolder.Tag instanceof E_Song) {
				dataEntity = (E_Song) vHolder.Tag;
				dataEntity.Favorites = new B_SNFavorites(mContext)
						.isFavorite(dataEntity.SongNo);
				if (dataEntity.Favorites == 1) {
					vHolder.getViewE(Btn_menu02).setImageViewImage(
							R.id.btn01_img, R.drawable.i_btn_favorite);
					vHolder.getViewE(Btn_menu02).setText(R.id.btn01_tv,
							R.string.btn_song_favorite_out);
				} else {
					vHolder.getViewE(Btn_menu02).setImageViewImage(
							R.id.btn01_img, R.drawable.i_btn_favorite);
					vHolder.getViewE(Btn_menu02).setText(R.id.btn01_tv,
							R.string.btn_song_favorite);
				}
			}
		}
	}

	protected void ShowMenu(ViewE vHolder) {
		// Runs before the menu is shown so the favorite label is current when it appears.
		SongFavorite(vHolder);
		showSong = vHolder.Tag;
		vHolder.showView(R.id.ll_adp_item_menu);
		vHolder.showView(R.id.iv_show_menu);
	}

	protected void HideMenu(ViewE vHolder) {
		// Only clears showSong when this row owns it, so hiding a reused row of another song keeps
		// the expanded song.
		if (vHolder.Tag == showSong)
			showSong = null;
		vHolder.hideView(R.id.ll_adp_item_menu);
		vHolder.hideView(R.id.iv_show_menu);
	}

	protected void ShowMenuItem02(ViewE vHolder) {
		vHolder.showView(R.id.it_menu02);
		vHolder.showView(R.id.div_middle);
	}

	protected void HideMenuItem02(ViewE vHolder) {
		vHolder.hideView(R.id.it_menu02);
		vHolder.hideView(R.id.div_middle);
	}
}
