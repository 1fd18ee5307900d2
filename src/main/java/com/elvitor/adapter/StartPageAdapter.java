/*
 * Feeds a ViewPager whose pages are full-size ImageViews, each using one drawable resource id from
 * the list as its background. Pages are built and added to the pager in instantiateItem and
 * removed in destroyItem, and the view itself serves as the page key. No paging state is saved or
 * restored.
 */
package com.elvitor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class StartPageAdapter extends PagerAdapter {
	private List<Integer> mViews;
	private Context _context;

	public StartPageAdapter(List<Integer> vList) {
		this(vList, null);
	}

	public StartPageAdapter(List<Integer> vList, Context context) {
		mViews = vList;
		_context = context;
		if (mViews == null) {
			mViews = new ArrayList<Integer>();
		}
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager pager = ((ViewPager) container);
		// With no context given, the pager's own context is taken on first use and kept for later
		// pages.
		if (_context == null) {
			_context = pager.getContext();
		}
		ImageView iv = getView(mViews.get(position));
		pager.addView(iv);
		return iv;
	}

	@SuppressLint("NewApi")
	private ImageView getView(int resid) {
		ImageView iv = new ImageView(_context);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// From API 16 the drawable is set with setBackground; older versions use
		// setBackgroundResource with the id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			iv.setBackground(_context.getResources().getDrawable(resid));
		} else {
			iv.setBackgroundResource(resid);
		}

		return iv;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager pager = ((ViewPager) container);
		// Only ImageView keys are removed; any other object leaves the pager unchanged.
		if (object != null && object instanceof ImageView) {
			ImageView iv = (ImageView) object;
			pager.removeView(iv);
		}

		System.gc();
	}
}
