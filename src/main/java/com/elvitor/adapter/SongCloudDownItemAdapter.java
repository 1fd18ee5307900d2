/*
 * Lists songs being downloaded in rows from adp_song_download_item. Name and singer are drawn in
 * Common.fontFaceOfMiandian, with a status line prefixed by "- " and two action areas,
 * ll_right_first and ll_right_del. Both areas get the row's ViewE as their tag and the listener
 * stored by setOnClickListener. The listener is read at bind time, so it must be set before rows
 * are drawn, or the list must be rebound after it is set. The first row hides its menu buttons,
 * and every other row shows them.
 */
package com.elvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvitor.dbase.ViewE;
import com.elvitor.model.E_Song;
import com.elvitor.phone.android.iktv.R;
import com.elvitor.util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * @title:SongCloudDownItemAdapter
 * @package:com.elvitor.adapter
 * @description:云点播下载中列表适配器
 */
public class SongCloudDownItemAdapter extends BaseAdapter {
	// 上下文
	private Context mContext;
	// 布局加载器
	private LayoutInflater mInflater;
	// 数据项 集合
	private List<E_Song> contactList = new ArrayList<E_Song>();
	// 数据项 实体
	private E_Song dataEntity;
	// 默认的 显示 文字内容
	private String defaultStatus = "";
	/**
	 * 根据上下文 初始化显示数据集合 初始化布局渲染加载器
	 * 
	 * @param context
	 *            上下文对象
	 * @param data
	 *            数据集合
	 */
	public SongCloudDownItemAdapter(Context context, List<E_Song> data) {
		// A null list is swapped for an empty one, giving zero rows.
		contactList = data;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (contactList == null) {
			contactList = new ArrayList<E_Song>();
		}
	}

	// 数据集合 变化监听
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Read during getView, so rows already on screen keep the old text until they are rebound.
	 */
	public void setDefaultStatus(String status) {
		defaultStatus = status;
	}

	// 外层点击 快捷点击
	protected OnClickListener _itemClick = null;

	/**
	 * 设置外层点击事件
	 * 
	 * @param itemClick
	 */
	public void setOnClickListener(OnClickListener itemClick) {
		// Stored only; it reaches a row's action areas the next time getView binds that row.
		this._itemClick = itemClick;
	}

	// 渲染列表显示
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewE vHolder;
		// 如果 索引对象存在，获取当前索引 发生了变化，那么更改当前索引为新的索引对象
		if (convertView != null) {
			vHolder = (ViewE) convertView.getTag();
			// 当前索引存在，重新赋值索引
			if (vHolder == null) {
				vHolder = new ViewE(convertView);
			}
		} else {// 如果 索引对象第一次加载 初始化 索引对象
			convertView = mInflater.inflate(R.layout.adp_song_download_item,
					parent, false);
			vHolder = new ViewE(convertView);
		}
		// The menu is toggled both ways because rows are recycled; only position 0 hides
		// ll_menu_button.
		if (position == 0) {
			vHolder.hideView(R.id.ll_menu_button);
		} else {
			vHolder.showView(R.id.ll_menu_button);
		}
		// 获取当前索引应显示的数据实体
		dataEntity = (E_Song) getItem(position);
		// 把数据实体赋值到 索引对象的 属性中
		vHolder.Tag = dataEntity;

		// 为 歌名 设置文本
		vHolder.setText(R.id.tv_item_song_name, dataEntity.SongName)
				.setTypeface(Common.fontFaceOfMiandian);
		// 为 歌手 设置文本
		vHolder.setText(R.id.tv_item_singer_name, dataEntity.Singer)
				.setTypeface(Common.fontFaceOfMiandian);

		// The default is written before the status check, so a recycled row loses any older
		// download state. Example: a defaultStatus of "waiting" shows "- waiting".
		vHolder.setText(R.id.tv_adp_down_status, "- " + defaultStatus);

		// Putting the holder on both tags lets the shared listener find the row's song from either
		// area through the holder's Tag.
		vHolder.setTag(R.id.ll_right_first, vHolder);
		vHolder.setTag(R.id.ll_right_del, vHolder);
		vHolder.setOnClickListener(R.id.ll_right_first, _itemClick);
		vHolder.setOnClickListener(R.id.ll_right_del, _itemClick);
		// 获取 下载状态
		if (dataEntity.DownloadSongStatus != null) {
			// The percentage is shown only when status data exists and hidden otherwise, so
			// recycled rows do not show an old value.
			vHolder.showView(R.id.tv_adp_down_parent);
			// 设置状态
			vHolder.setText(R.id.tv_adp_down_parent,
					getPercent(dataEntity.DownloadSongStatus.Percent));
			vHolder.setText(
					R.id.tv_adp_down_status,
					"- "
							+ getStatus(dataEntity.DownloadSongStatus.SongDownloadStatus));
		} else {
			vHolder.hideView(R.id.tv_adp_down_parent);
		}

		convertView.setTag(vHolder);
		return convertView;
	}

	private String getPercent(int percent) {
		return getString(R.string.tv_download_lab) + percent + "%";
	}

	// 状态 1 为暂停
	private String getStatus(int status) {
		// Only 1 counts as paused; any other value shows the downloading text.
		return status == 1 ? getString(R.string.tv_download_pause)
				: getString(R.string.tv_download_downloading);
	}

	// 快捷获取 字符串
	private String getString(int resId) {
		return mContext.getString(resId);
	}

	@Override
	public int getCount() {
		int count = contactList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions get a new empty E_Song instead of null.
		Object obj = new E_Song();
		if (contactList.size() > position && position >= 0) {
			obj = contactList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
