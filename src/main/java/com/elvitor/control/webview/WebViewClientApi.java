/*
 * WebViewClient subclass that keeps every default callback unchanged.
 */
package com.elvitor.control.webview;

import android.webkit.WebViewClient;

public class WebViewClientApi extends WebViewClient {
}
