/*
 * Binds songs for the local list on top of SongItemBaseAdapter and turns on checkFavorite. After
 * the base getCustomView has bound a row, it sets the icons and labels of the right button and two
 * menu buttons. The right button becomes add, the first menu button becomes play first, and the
 * second menu button is shown and labeled by the song's Favorites flag.
 */
package com.elvitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvitor.dbase.ViewE;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.R;

import java.util.List;

/**
 * 
 * @Title:SongItem
 * @Package:com.elvitor.adapter
 * @Description:本地列表 适配器
 */
public class SongItem extends SongItemBaseAdapter {

	/**
	 * 初始化基本信息
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            数据集合
	 */
	public SongItem(Context context, List<E_Song> data) {
		super(context, data);

		// Set after the base constructor has run, so it overrides any value the base gave it.
		checkFavorite = true;
	}

	/**
	 * 获取自定义的 列表 视图
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param vHolder
	 * @param dataEntity
	 */
	protected void getCustomView(int position, View convertView,
			ViewGroup parent, ViewE vHolder, E_Song dataEntity) {
		// The base binding runs first, so the settings below win over any the base applied to the
		// same views.
		super.getCustomView(position, convertView, parent, vHolder, dataEntity);
		// 右边事件按钮
		vHolder.getViewE(Btn_Right).setImageViewImage(R.id.btn01_img,
				R.drawable.i_btn_add);
		vHolder.getViewE(Btn_Right).setText(R.id.btn01_tv,
				R.string.btn_song_add);

		// 显示 第二个菜单按钮
		ShowMenuItem02(vHolder);
		
		// 第一个按钮 优先播放
		vHolder.getViewE(Btn_menu01).setImageViewImage(R.id.btn01_img,
				R.drawable.i_btn_up);
		vHolder.getViewE(Btn_menu01).setText(R.id.btn01_tv,
				R.string.btn_song_first_play);
		
		// 第二个按钮 收藏 / 取消收藏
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
