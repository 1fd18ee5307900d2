/*
 * First-launch guide: a ViewPager shows four drawables through StartPageAdapter. Each page change
 * highlights the indicator at the same index in ll_guide_items and shows only the matching child
 * of ll_guide_layout, hiding the one shown before. The start button opens MainActivity and closes
 * the guide.
 */
package com.elvitor.phone.android.iktv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvitor.adapter.StartPageAdapter;
import com.elvitor.base.KActivity;

import java.util.ArrayList;
import java.util.List;

public class StartGuideActivity extends KActivity
{
	private ViewPager vp_bgs;
	private LinearLayout ll_guide_items; // 图片指示项
	private LinearLayout ll_guide_layout; // 内容布局(底下背景)
	private View selItem; // 选中项
	private View showLayout; // 显示布局
	private StartPageAdapter _Adapter;
	private List<Integer> _list;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
		setContentView(R.layout.a_start_guide);
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run()
			{
			}
		}, 2000);
		initial();
		initialValue();
	}
	@Override
	protected void initial()
	{
		vp_bgs=(ViewPager) findViewById(R.id.vp_bgs);
		ll_guide_items=(LinearLayout)findViewById(R.id.ll_guide_items);
		ll_guide_layout=(LinearLayout)findViewById(R.id.ll_guide_layout);
		
	}
	@Override
	protected void initialValue()
	{
		_list=new ArrayList<Integer>();
		_list.add(R.drawable.i_start01);
		_list.add(R.drawable.i_start02);
		_list.add(R.drawable.i_start03);
		_list.add(R.drawable.i_start04);
		_Adapter=new StartPageAdapter(_list, this);
		vp_bgs.setAdapter(_Adapter);
		vp_bgs.setOnPageChangeListener(pageChangeListener);
		// Both trackers start at child 0, so the first page change resets the indicator and panel
		// that belong to page 0.
		selItem=ll_guide_items.getChildAt(0);
		showLayout=ll_guide_layout.getChildAt(0);
	}
	private ImageView getView(int resid)
	{
		ImageView iv=new ImageView(this);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setBackgroundResource(resid);
		return iv;
	}
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			
		}
		@Override
		public void onPageSelected(int arg0)
		{
			// Bounds checks let a page without an indicator or content child pass with no change;
			// e.g. with three children, selecting page 3 leaves the last highlighted item and
			// panel in place.
			if(ll_guide_items.getChildCount()>arg0)
			{
				setSelItem(ll_guide_items.getChildAt(arg0));
			}
			if(ll_guide_layout.getChildCount()>arg0)
			{
				showLayoutItem(ll_guide_layout.getChildAt(arg0));
			}
		}
	};
	
	private void setSelItem(View cItem)
	{
		if(selItem!=null)
		{
			// Only the previous item is reset, so at most one indicator carries the focused
			// background.
			selItem.setBackgroundResource(R.drawable.banner_normal_bg);
		}
		cItem.setBackgroundResource(R.drawable.banner_focused_bg);
		selItem=cItem;
	}
	private void showLayoutItem(View cItem)
	{
		if(showLayout!=null)
		{
			// Hiding the previous panel before showing the new one keeps a single content panel
			// visible.
			showLayout.setVisibility(View.GONE);
		}
		cItem.setVisibility(View.VISIBLE);
		showLayout=cItem;
	}
	public void btn_start_click(View v)
	{
		toNext();
	}
	
	/**
	 * finish removes the guide from the back stack, so pressing back in MainActivity does not
	 * return here.
	 */
	private void toNext()
	{
		Intent localIntent = new Intent();
		localIntent.setClass(this, MainActivity.class);
		startActivity(localIntent);
		this.finish();
		overridePendingTransition(R.anim.a_main_page_enter, R.anim.a_start_page_exit);
	}
}
