/*
 * Scroll listener that calls IListViewTrigger when the user scrolls near one end of a list after
 * its item count has changed. onScroll sets isChange whenever totalItemCount differs from the last
 * seen value. Firing the trigger clears isChange, so at most one call happens per count change.
 * isFromStart selects which end is watched.
 */
package com.elvitor.common;

import android.widget.AbsListView;

public class ListViewHelper implements AbsListView.OnScrollListener {
    /**
     * Number of rows from the chosen end within which scrolling fires the trigger.
     */
    private int triggerCount = 3;
    private int cuurentTotalItemCount = 0;
    private boolean isChange = false;
    private IListViewTrigger iTrigger;
    private boolean isFromStart = false;

    public ListViewHelper() {
    }

    public ListViewHelper(int tCount) {
        triggerCount = tCount;
    }

    public ListViewHelper(IListViewTrigger trigger, int tCount) {
        triggerCount = tCount;
        iTrigger = trigger;
    }

    public void setIsFromStart(boolean fromStart) {
        isFromStart = fromStart;
    }

    public void setListener(IListViewTrigger trigger) {
        iTrigger = trigger;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The counter starts at 0, so the first onScroll with a non-empty list already counts as a
        // change.
        if (cuurentTotalItemCount != totalItemCount) {
            isChange = true;
            cuurentTotalItemCount = totalItemCount;
        }

        if (isFromStart) {
            // In from-start mode, the trigger fires when the first visible position is 1 through
            // triggerCount-1; position 0 itself does not fire.
            if (isChange && firstVisibleItem > 0 && firstVisibleItem < triggerCount) {
                isChange = false;
                Trigger();
            }
        } else {
            // With triggerCount 3, 20 items and 5 visible, the trigger fires once first + 5 >= 17,
            // i.e. from position 12. The last clause means lists of triggerCount items or fewer
            // never fire.
            if ((isChange && firstVisibleItem > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - triggerCount) && (totalItemCount - triggerCount > 0)
                    ) {
                isChange = false;
                Trigger();
            }
        }
    }

    private void Trigger() {
        if (iTrigger != null) {
            iTrigger.Trigger();
        }
    }

    public interface IListViewTrigger {
        void Trigger();
    }
}
