/*
 * Opens in-app web pages and external URLs. setSkipParam stores optional parameters that the web
 * launchers read. toWebActivity and toKWebView insert the saved user token into the link and start
 * their respective activities with the title, title-follows-page flag and URL as extras.
 * activitySkip accepts only http and https links and routes them to toWebActivity.
 */
package com.elvitor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.SharePreUser;
import com.elvitor.phone.android.iktv.KWebView;
import com.elvitor.phone.android.iktv.WebViewActivity;

public class SkipCommon {
    private String skipParam1;
    private Object skipParam2;

    /**
     * Each call returns a new instance, so parameters set through setSkipParam apply only to the
     * chain they were set on.
     */
    public static SkipCommon model() {
        return new SkipCommon();
    }

    public SkipCommon setSkipParam(String param1, Object param2) {
        skipParam1 = param1;
        skipParam2 = param2;
        return this;
    }

    public boolean activitySkip(Context mActivity, String url) {
        return activitySkip(mActivity, url, false);
    }

    /**
     * Returns false for a null context or URL and for any non-http(s) scheme; the scheme check
     * ignores case. finishSelf finishes the caller even when the URL was rejected, and then
     * requires an Activity context.
     */
    public boolean activitySkip(Context mActivity, String url, boolean finishSelf) {
        boolean result = false;
        if (mActivity != null && url != null) {
            result = true;
            String linkUrl = url.toLowerCase();
            if (linkUrl.startsWith("http://") ||
                    linkUrl.startsWith("https://")) {
                toWebActivity(mActivity, url, "详情", true);
            } else {
                result = false;
            }
            if (finishSelf)
                ((Activity) mActivity).finish();

        }
        return result;
    }

    public void toWebActivity(Context mActivity, String url, String title, boolean titleFollowPage) {
        // The saved token is inserted right after each "token=" in the link. For example,
        // "a?token=&id=1" becomes "a?token=<saved token>&id=1"; any value already following
        // "token=" stays appended after the inserted one.
        if (!DBCommon.model().isNullOrEmpty(url) && url.contains("token=")) {
            SharePreUser sUser = SharePreUser.model(mActivity);
            url = url.replace("token=", "token=" + sUser.getToken());
        }
        Intent wintent = new Intent(mActivity, WebViewActivity.class);
        wintent.putExtra("Title", title);
        wintent.putExtra("TitleFollowPage", titleFollowPage);
        wintent.putExtra("Url", url);
        // Only the exact parameter "toMainPage" adds this boolean extra.
        if ("toMainPage".equals(skipParam1)) {
            wintent.putExtra("toMainPage", true);
        }
        mActivity.startActivity(wintent);
    }

    public void toKWebView(Context mActivity, String url, String title, boolean titleFollowPage) {
        // Same token insertion and extras as toWebActivity, but the target activity is KWebView.
        if (!DBCommon.model().isNullOrEmpty(url) && url.contains("token=")) {
            SharePreUser sUser = SharePreUser.model(mActivity);
            url = url.replace("token=", "token=" + sUser.getToken());
        }
        Intent wintent = new Intent(mActivity, KWebView.class);
        wintent.putExtra("Title", title);
        wintent.putExtra("TitleFollowPage", titleFollowPage);
        wintent.putExtra("Url", url);
        if ("toMainPage".equals(skipParam1)) {
            wintent.putExtra("toMainPage", true);
        }
        mActivity.startActivity(wintent);
    }

    /**
     * 通过Action Intent.ACTION_VIEW打开url
     *
     * @param url     地址
     * @param isClose 打开之后是否关闭自身
     */
    public void openUrl(Activity mContext, String url, boolean isClose) {
        // Lets the system choose any app that handles the URI; when isClose is true, the caller
        // finishes right after starting it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mContext.startActivity(intent);
        if (isClose) {
            mContext.finish();
        }
    }
}
