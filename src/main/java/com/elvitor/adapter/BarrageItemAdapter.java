/*
 * Feeds a list of barrage messages into rows built from adp_barrage_item. Each row is drawn as an
 * expression animation, a text bubble or a picture, depending on the message's MessageType. The
 * constructor loads the current user's avatar once and crops it, and getView puts that same bitmap
 * on every row. Expression animations are opened from assets by getExpression, and pictures are
 * decoded as thumbnails by getImage. Taps on a picture go through clickListener to the listener
 * given to setOnClickListener, with the row's ViewE as the tapped view's tag.
 */
package com.elvitor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvitor.control.ViewGif;
import com.elvitor.dbase.ImageCompress;
import com.elvitor.dbase.PicturesChamfer;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ViewE;
import com.elvitor.model.E_Barrage;
import com.elvitor.phone.android.iktv.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @title:BarrageItemAdapter
 * @package:com.elvitor.adapter
 * @description:弹幕 适配器类
 */
public class BarrageItemAdapter extends BaseAdapter {
	
	
	// 上下文
	private Context mContext;
	// 布局加载器
	private LayoutInflater mInflater;
	// 数据项 集合
	private List<E_Barrage> contactList = new ArrayList<E_Barrage>();
	// 数据项 实体
	private E_Barrage dataEntity;
	// 当前用户头像
	private Bitmap userImage = null;
	// 外层点击 快捷点击
	protected OnClickListener _itemClick = null;
	// 图片压缩器
	private ImageCompress iCompress;
	
	/**
	 * 根据上下文 初始化显示数据集合 初始化布局渲染加载器
	 * 
	 * @param context
	 *            上下文对象
	 * @param data
	 *            数据集合
	 */
	public BarrageItemAdapter(Context context, List<E_Barrage> data) {
		// A null list is replaced with an empty one, so getCount and getItem never meet null. A
		// non-null list is kept as the caller's own instance, so later changes to it show after
		// notifyDataSetChanged.
		contactList = data;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (contactList == null) {
			contactList = new ArrayList<E_Barrage>();
		}
		iCompress = new ImageCompress();
		// Must run after mContext is assigned, because the avatar URL is read through the context.
		// When getPicture yields null, userImage stays null and getView leaves the avatar view as
		// the layout has it.
		setUserImage();
	}
	
	
	// 从数据库 获取用户头像
	private void setUserImage(){
		String url = SharePreCommon.model(mContext).getUserImage();
		userImage = PicturesChamfer.getPicture(url);
		if(userImage != null){
			userImage = PicturesChamfer.getCroppedBitmap(userImage);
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
			// Recycled rows carry their ViewE in the tag, which is set at the end of this method.
			// A view without one gets a fresh wrapper.
			vHolder = (ViewE) convertView.getTag();
			// 当前索引存在，重新赋值索引
			if (vHolder == null) {
				vHolder = new ViewE(convertView);
			}
		} else {// 如果 索引对象第一次加载 初始化 索引对象
			convertView = mInflater.inflate(R.layout.adp_barrage_item,
					parent, false);
			vHolder = new ViewE(convertView);
		}
		// 获取当前索引应显示的数据实体
		dataEntity = (E_Barrage) getItem(position);
		// 把数据实体赋值到 索引对象的 属性中
		vHolder.Tag = dataEntity;
		if(userImage != null){
			vHolder.setImageViewImage(R.id.iv_user_hp, userImage);
		}
		// 默认隐藏
		vHolder.hideView(R.id.ll_message);
		vHolder.hideView(R.id.vg_message);
		vHolder.hideView(R.id.ll_image_load_adp);
		// 1: 表情 2: 文字 3: 图片
		switch(dataEntity.MessageType){
			case 1:
				ViewGif vg = vHolder.get(R.id.vg_message);
				// Example: an ExPath of "face/01.png" is opened from assets as "face/01.gif".
				vg.setImage(getExpression(dataEntity.ExPath));
				vHolder.showView(R.id.vg_message);
				break;
			case 2:
				vHolder.showView(R.id.ll_message);
				vHolder.showView(R.id.tv_message);
				vHolder.hideView(R.id.iv_message);
				// 为 消息 设置文本
				vHolder.setText(R.id.tv_message, dataEntity.Message);
				break;
			case 3:
				vHolder.showView(R.id.ll_message);
				vHolder.hideView(R.id.tv_message);
				vHolder.showView(R.id.iv_message);
				// An ImagePath of "-1" shows the loading placeholder and hides the picture. Any
				// other path is decoded as a thumbnail.
				if("-1".equals(dataEntity.ImagePath)){
					vHolder.showView(R.id.ll_image_load_adp);
					vHolder.hideView(R.id.iv_message);
				}else{
					vHolder.setImageViewImage(R.id.iv_message, getImage(dataEntity.ImagePath));
				}
				// Add onclick event
				vHolder.setTag(R.id.iv_message, vHolder);
				vHolder.setOnClickListener(R.id.iv_message, clickListener);
				break;
		}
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
		// With no outside listener set, taps are ignored.
		if (_itemClick != null) {
			_itemClick.onClick(v);
		}
	}

	// 设置外层 快捷点击事件
	public void setOnClickListener(OnClickListener itemClick) {
		this._itemClick = itemClick;
	}

	@Override
	public int getCount() {
		int count = contactList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (contactList.size() > position && position >= 0) {
			obj = contactList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart by position, not by id.
		return 0;
	}
	
	private String getString(int resId){
		return mContext.getString(resId);
	}
	
	private Bitmap getImage(String filePath){
		// The thumbnail is requested at 200 by 320 through ImageCompress. A null result falls back
		// to the i_default drawable, so a failed decode still shows a placeholder.
		Bitmap item =  iCompress.getThumb(filePath, 200, 320);
		if(item == null){
			item = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.i_default);
		}
		return item;
	}
	
	protected InputStream getExpression(String path){
		// Both .png and .jpg extensions are swapped for .gif before the asset is opened. On an
		// IOException the stack trace is printed and null is returned, and getView passes that
		// null straight to ViewGif.setImage.
		String gifPath = path.replace(".png", ".gif").replace(".jpg", ".gif");
        InputStream stream = null;
        try {
			stream = mContext.getAssets().open(gifPath); 
		} catch (IOException e) {
			e.printStackTrace();
		}  
        return stream;
	}
}
