/*
 * Object exposed to WebView JavaScript. Its annotated methods let page script close the hosting
 * activity, read a fixed client name and ask whether a user is logged in, using the stored user
 * state. The constructor casts the context to Activity, so it must be given an Activity.
 */
package com.elvitor.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.elvitor.dbase.SharePreUser;

public class MichJs {
    private Context _context;
    private Activity _cActivity;
    private SharePreUser _sUser;

    public MichJs(Context context) {
        _cActivity = (Activity) context;
        _context = context;
        _sUser = new SharePreUser(context);
    }

    @JavascriptInterface
    public boolean close() {
        boolean result = false;
        if (_cActivity != null) {
            _cActivity.finish();
            result = true;
        }

        return result;
    }

    @JavascriptInterface
    public String getClient() {
        return "Android";
    }

    @JavascriptInterface
    public boolean isLogin() {
        return _sUser.isLogin();
    }

}
