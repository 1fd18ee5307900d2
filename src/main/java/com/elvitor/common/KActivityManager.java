/*
 * Keeps one process-wide list of activities in the order they were added, so the newest one still
 * present counts as the top activity; this only holds if each activity is added when it appears
 * and removed when it goes away.
 */
package com.elvitor.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Summary: 用来管理Activity，获取topActivity。
 */
public class KActivityManager {
    private static KActivityManager mInstance = null;
    private final List<Activity> mListActivity = new ArrayList<Activity>();

    private KActivityManager() {
    }

    public static KActivityManager getInstance() {
        if (mInstance == null) {
            mInstance = new KActivityManager();
        }
        return mInstance;
    }

    public void addActivity(final Activity activity) {
        mListActivity.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (mListActivity.contains(activity)) {
            mListActivity.remove(activity);
        }
    }

    public Activity getTopActivity() {
        if (mListActivity.size() > 0) {
            // The last element is the most recent addition; an empty list yields null.
            return mListActivity.get(mListActivity.size() - 1);
        } else {
            return null;
        }
    }
}
