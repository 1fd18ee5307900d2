/*
 * WebChromeClient with default behavior; the constructor ignores its context.
 */
package com.elvitor.control.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

public class WebChromeClientApi extends WebChromeClient {

	public WebChromeClientApi(Context context) {
	}
}
