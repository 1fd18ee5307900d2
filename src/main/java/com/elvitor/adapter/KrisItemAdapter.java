/*
 * Shows the Name of each E_KrisItem in a row inflated from adp_kris_item, and reuses rows through
 * the ViewE stored in each row's tag. Only the inflater is kept from the context, since binding
 * reads no strings or other resources.
 */
package com.elvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvitor.dbase.ViewE;
import com.elvitor.model.E_KrisItem;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @title:KrisItemAdapter
 * @package:com.elvitor.adapter
 * @description:主页列表适配器
 */
public class KrisItemAdapter extends BaseAdapter {
	
	// 布局加载器
	private LayoutInflater mInflater;
	// 数据项 集合
	private List<E_KrisItem> contactList = new ArrayList<E_KrisItem>();
	// 数据项 实体
	private E_KrisItem dataEntity;
	
	/**
	 * 根据上下文 初始化显示数据集合 初始化布局渲染加载器
	 * 
	 * @param context
	 *            上下文对象
	 * @param data
	 *            数据集合
	 */
	public KrisItemAdapter(Context context, List<E_KrisItem> data) {
		// A null list is swapped for an empty one, giving zero rows.
		contactList = data;
		mInflater = LayoutInflater.from(context);
		if (contactList == null) {
			contactList = new ArrayList<E_KrisItem>();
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
			// A reused row brings its holder in the tag; an untagged view is wrapped in a new
			// ViewE.
			vHolder = (ViewE) convertView.getTag();
			// 当前索引存在，重新赋值索引
			if (vHolder == null) {
				vHolder = new ViewE(convertView);
			}
		} else {// 如果 索引对象第一次加载 初始化 索引对象
			convertView = mInflater.inflate(R.layout.adp_kris_item,
					parent, false);
			vHolder = new ViewE(convertView);
		}
		// 获取当前索引应显示的数据实体
		dataEntity = (E_KrisItem) getItem(position);
		// 把数据实体赋值到 索引对象的 属性中
		vHolder.Tag = dataEntity;
		
		// 为 条目名称控 件设置文本
		vHolder.setText(R.id.tv_item_name, dataEntity.Name);
		
		convertView.setTag(vHolder);
		return convertView;
	}

	@Override
	public int getCount() {
		int count = contactList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Out-of-range positions return null.
		if (contactList.size() > position && position >= 0) {
			obj = contactList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}
}
