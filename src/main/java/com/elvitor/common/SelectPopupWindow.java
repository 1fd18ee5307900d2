package com.elvitor.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvitor.dbase.ViewE;
import com.elvitor.phone.android.iktv.R;

/**
 * A bottom sheet with cancel, take-photo and pick-photo buttons. Both photo buttons share the
 * caller's listener, so that listener must tell them apart by view id.
 */
public class SelectPopupWindow extends PopupWindow {
	private View mMenuView;
	private ViewE Eview;

	public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		findview(context);
		setupViews(itemsOnClick);
	}

	private void findview(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.s_popup_photo, null);

		Eview = new ViewE(mMenuView);
	}

	private void setupViews(View.OnClickListener itemsOnClick) {
		// Cancel only dismisses. It never reaches itemsOnClick.
		Eview.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		Eview.setOnClickListener(R.id.btn_take_photo, itemsOnClick);
		Eview.setOnClickListener(R.id.btn_pick_photo, itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xA0000000);
		this.setBackgroundDrawable(dw);
		// Handles touches on the whole content view, including the dimmed area above the sheet.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A release above the top of pop_layout, in the dimmed area, dismisses. Returning
				// true consumes every touch on the root view, including moves and downs.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
