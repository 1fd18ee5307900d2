/*
 * Bottom popup menu for a web page with Browse, Copy and Refresh entries, each acting on the URL
 * given by setCurrentUrl. Every menu tap first goes to the optional listener from setMenuClick,
 * then runs the built-in action, then dismisses the popup. Browse opens the URL with the system
 * viewer, Copy puts it on the clipboard and shows a toast, and Refresh has no built-in action.
 * Touches above the inner pop_layout, or the cancel button, close the popup.
 */
package com.elvitor.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elvitor.dbase.ViewE;
import com.elvitor.phone.android.iktv.R;

public class WbMenuSelectPopup extends PopupWindow {
    private String currentUrl = "";
    private Context mContext;
    private View mMenuView;
    private ViewE Eview;
    private View.OnClickListener outSideClick = null;

    public WbMenuSelectPopup(Activity context) {
        super(context);
        // findview must run before setupViews, which uses the inflated view and Eview. mContext is
        // set afterwards; it is first read only when a menu entry is tapped.
        findview(context);
        setupViews();
        mContext = context;
    }

    private void findview(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.s_wb_menu, null);

        Eview = new ViewE(mMenuView);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The outside listener sees every menu entry, including Refresh, before the built-in
            // action runs.
            if (outSideClick != null)
                outSideClick.onClick(v);

            switch (v.getId()) {
                case R.id.ll_web_menu_browse:
                    openUrl(currentUrl);
                    break;
                case R.id.ll_web_menu_copy:
                    ClipboardCommon.model(mContext).ClipboardSetText(currentUrl);
                    show("复制成功.");
                    break;
                case R.id.ll_web_menu_refresh:
                    break;
            }
            if (isShowing())
                dismiss();
        }
    };

    private void setupViews() {

        // 取消按钮
        Eview.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        Eview.setOnClickListener(R.id.ll_web_menu_browse, click);
        Eview.setOnClickListener(R.id.ll_web_menu_copy, click);
        Eview.setOnClickListener(R.id.ll_web_menu_refresh, click);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xA0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The touch y is relative to the popup's root view. On release above the top of
                // pop_layout, which is the shaded area, the popup closes. Returning true consumes
                // every touch on the root.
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

    /**
     * Until this is called, the actions use an empty URL.
     */
    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public void setMenuClick(View.OnClickListener click) {
        outSideClick = click;
    }

    public void show(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    private void openUrl(String url) {
        // Opens the URL with ACTION_VIEW and keeps the host activity open; the context must be the
        // Activity passed to the constructor.
        SkipCommon.model().openUrl((Activity) mContext, url, false);
    }
}
