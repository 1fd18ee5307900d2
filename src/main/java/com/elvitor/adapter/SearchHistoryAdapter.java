/*
 * Shows search history keywords in rows from adp_search_history, plus one extra trailing row that
 * offers to clear the history. getCount adds that row only when there is history. getItem returns
 * null for it, and getView uses that null to tell the clear row from keyword rows. The first row
 * shows the title header instead of a divider.
 */
package com.elvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvitor.dbase.ViewE;
import com.elvitor.model.E_SearchHistory;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * @title:SearchHistoryAdapter
 * @package:com.elvitor.adapter
 * @description:搜索历史纪录类
 */
public class SearchHistoryAdapter extends BaseAdapter {
	
	// 布局加载器
	private LayoutInflater mInflater;
	// 数据项 集合
	private List<E_SearchHistory> contactList = new ArrayList<E_SearchHistory>();
	// 数据项 实体
	private E_SearchHistory dataEntity;

	/**
	 * 根据上下文 初始化显示数据集合 初始化布局渲染加载器
	 * 
	 * @param context
	 *            上下文对象
	 * @param data
	 *            数据集合
	 */
	public SearchHistoryAdapter(Context context, List<E_SearchHistory> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);
		if (contactList == null) {
			contactList = new ArrayList<E_SearchHistory>();
		}
	}

	// 数据集合 变化监听
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	// 渲染列表显示
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewE vHolder;
		// 如果 索引对象存在，获取当前索引 发生了变化，那么更改当前索引为新的索引对象
		if (convertView != null) {
			vHolder = (ViewE) convertView.getTag();
		} else {// 如果 索引对象第一次加载 初始化 索引对象
			convertView = mInflater.inflate(R.layout.adp_search_history,
					parent, false);
			vHolder = new ViewE(convertView);
		}
		// 获取当前索引应显示的数据实体
		dataEntity = (E_SearchHistory) getItem(position);
		// 把数据实体赋值到 索引对象的 属性中
		vHolder.Tag = dataEntity;

		// Example: with three keywords getCount is 4. Position 0 shows the title, and positions 1
		// to 3 show the divider.
		if (position == 0) {
			vHolder.hideView(R.id.div_head);
			vHolder.showView(R.id.ll_search_title);
		} else {
			vHolder.showView(R.id.div_head);
			vHolder.hideView(R.id.ll_search_title);
		}

		// 最后一项（无数据）显示 清除记录 项
		if (dataEntity != null) {
			vHolder.setText(R.id.tv_keyworkd, dataEntity.Keyword);
			vHolder.showView(R.id.ll_item);
			vHolder.hideView(R.id.ll_item_del);
		} else {
			vHolder.hideView(R.id.ll_item);
			vHolder.showView(R.id.ll_item_del);
		}

		convertView.setTag(vHolder);
		return convertView;
	}

	@Override
	public int getCount() {
		int count = contactList.size();
		// With an empty list the count stays 0, so neither the title nor the clear row appears.
		if (count > 0) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (contactList.size() > position && position >= 0) {
			// For the extra last position this bounds check fails, so null is returned and marks
			// the clear row.
			obj = contactList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
