/*
 * Lists connection replies in rows from adp_conn_item. Each row shows a running number, the
 * reply's IP and a test button on the right. The button carries the row's ViewE as its tag and
 * sends taps through clickListener and callOutSideClick to the listener given to
 * setOnClickListener, so the outside handler can read the reply from the tag. Rows are recycled
 * through the ViewE kept in each row view's tag.
 */
package com.elvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvitor.dbase.ViewE;
import com.elvitor.model.E_ConnReply;
import com.elvitor.phone.android.iktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * @title:ConnItemAdapter
 * @package:com.elvitor.adapter
 * @description:连接项目适配器
 */
public class ConnItemAdapter extends BaseAdapter {
	// 上下文
	private Context mContext;
	// 布局加载器
	private LayoutInflater mInflater;
	// 数据项 集合
	private List<E_ConnReply> contactList = new ArrayList<E_ConnReply>();
	// 数据项 实体
	private E_ConnReply dataEntity;
	// 右边按钮
	protected int Btn_Right = R.id.it_right_button;// 事件按钮
	// 外层点击 快捷点击
	protected OnClickListener _itemClick = null;
	/**
	 * 根据上下文 初始化显示数据集合 初始化布局渲染加载器
	 * 
	 * @param context
	 *            上下文对象
	 * @param data
	 *            数据集合
	 */
	public ConnItemAdapter(Context context, List<E_ConnReply> data) {
		// Null data becomes an empty list, so the adapter shows zero rows instead of failing in
		// getCount.
		contactList = data;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (contactList == null) {
			contactList = new ArrayList<E_ConnReply>();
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
			// A recycled row brings its holder in the tag; a view without a tag gets a new ViewE
			// wrapped around it.
			vHolder = (ViewE) convertView.getTag();
			// 当前索引存在，重新赋值索引
			if (vHolder == null) {
				vHolder = new ViewE(convertView);
			}
		} else {// 如果 索引对象第一次加载 初始化 索引对象
			convertView = mInflater.inflate(R.layout.adp_conn_item,
					parent, false);
			vHolder = new ViewE(convertView);
		}
		// 获取当前索引应显示的数据实体
		dataEntity = (E_ConnReply) getItem(position);
		// 把数据实体赋值到 索引对象的 属性中
		vHolder.Tag = dataEntity;
		
		// 为 控件设置标签
		vHolder.setTag(Btn_Right, vHolder);
		// 为按钮添加点击事件
		vHolder.setOnClickListener(Btn_Right, clickListener);
		
		// 为 序号 设置文本
		vHolder.setText(R.id.tv_item_song_name, getString(R.string.tv_search_item)+":"+(position+1));
		// 为 IP 设置文本
		vHolder.setText(R.id.tv_item_singer_name, getString(R.string.tv_search_IP)+dataEntity.IP);
		
		// 为底部 右边 按钮设置图片显示
		vHolder.getViewE(Btn_Right).setImageViewImage(R.id.btn01_img,
				R.drawable.i_btn_link);
		//为底部 右边 按钮 设置文本
		vHolder.getViewE(Btn_Right).setText(R.id.btn01_tv, R.string.tv_search_test);
		
		convertView.setTag(vHolder);
		return convertView;
	}
	
	// listitem 按钮快捷调用
	private OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			callOutSideClick(v);
		}
	};

	// 外层函数，调用 点击事件
	protected void callOutSideClick(View v) {
		// With no outside listener set, the tap is ignored.
		if (_itemClick != null) {
			_itemClick.onClick(v);
		}
	}

	// 设置外层 快捷点击事件
	public void setOnClickListener(OnClickListener itemClick) {
		this._itemClick = itemClick;
	}
	
	private String getString(int resId){
		return mContext.getString(resId);
	}

	@Override
	public int getCount() {
		int count = contactList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Out-of-range positions return null instead of throwing.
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
