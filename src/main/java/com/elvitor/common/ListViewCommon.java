/*
 * Helpers for ListView layout: attaching and detaching header and footer views, and sizing a list
 * to the full height of its items so it can sit inside another scrolling container. Adding first
 * detaches the view from any other parent and resets its padding. Removing collapses the view with
 * negative padding before removal, which is why adding resets padding to zero. The class keeps no
 * state, so model's shared instance is only a call target.
 */
package com.elvitor.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewCommon {
    private static ListViewCommon instance;

    public static ListViewCommon model() {
        if (instance == null)
            instance = new ListViewCommon();
        return instance;
    }

    public void ListviewAddHeaderView(ListView listview, View headerView) {
        if (listview == null || headerView == null)
            return;

        View pView = (View) headerView.getParent();
        // A view can have only one parent, so a header attached elsewhere is removed from that
        // parent before being added. The check is by id: a parent whose id equals the list's id is
        // taken to mean the header is already in place, and nothing is done.
        if (pView == null || pView.getId() != listview.getId()) {
            if (pView != null) {
                ViewGroup parentView = (ViewGroup) pView;
                parentView.removeView(headerView);
            }
            // getHeight is 0 for a view that has never been laid out, which gives that header a
            // zero fixed height.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, headerView.getHeight());
            headerView.setLayoutParams(lp);
            headerView.setPadding(0, 0, 0, 0);// 防止错位
            listview.addHeaderView(headerView);
        }
    }

    /**
     * setPadding 设置页面间距
     * 去掉header footer
     *
     * @param listview
     * @param headerView
     */
    public void ListviewRemoveHeaderView(ListView listview, View headerView) {
        if (listview == null || headerView == null)
            return;

        // Once headers exist the list's adapter is a wrapper that lists header views first, so
        // positions 0 to count-1 return the header views themselves. The first one whose id
        // matches gets a negative bottom padding equal to its height, collapsing it before
        // removal.
        int headerViewCount = listview.getHeaderViewsCount();
        if (headerViewCount < 1)
            return;

        for (int i = 0; i < headerViewCount; i++) {
            View item = listview.getAdapter().getView(i, null, listview);
            if (item.getId() == headerView.getId()) {
                item.setPadding(0, 0, 0, -item.getHeight());
                listview.removeHeaderView(item);
                break;
            }
        }
    }

    public void ListviewRemoveFooterView(ListView listview, View footerView) {
        if (listview == null || footerView == null)
            return;

        int footetViewCount = listview.getFooterViewsCount();
        if (footetViewCount < 1)
            return;

        for (int i = 0; i < footetViewCount; i++) {
            // Footers occupy the last positions of the wrapped adapter, so position count-(i+1)
            // walks them from the end. For example, with 10 positions and 2 footers it checks
            // position 9, then 8. A match is collapsed with negative top padding and removed.
            View item = listview.getAdapter().getView(listview.getAdapter().getCount() - (i + 1), null, listview);
            if (item.getId() == footerView.getId()) {
                item.setPadding(0, -item.getHeight(), 0, 0);
                listview.removeFooterView(item);
                break;
            }
        }
    }

    public void ListviewAddFooterView(ListView listview, View footerView) {
        if (listview == null || footerView == null)
            return;
        View pView = (View) footerView.getParent();
        if (pView == null || pView.getId() != listview.getId()) {
            if (pView != null) {
                ViewGroup parentView = (ViewGroup) pView;
                parentView.removeView(footerView);
            }

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, footerView.getHeight());
            footerView.setLayoutParams(lp);
            footerView.setPadding(0, 0, 0, 0);// 防止错位
            listview.addFooterView(footerView);
        }
    }

    /**
     * Must be called after the adapter is set and the list has layout params.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) uses UNSPECIFIED for both axes, so each row reports its natural height
            // regardless of the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 50 px with 2 px
        // dividers give 150 + 2 * 2 = 154 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
