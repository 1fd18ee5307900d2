package com.elvitor.phone.android.iktv;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitor.common.MichJs;
import com.elvitor.common.SkipCommon;
import com.elvitor.control.webview.WebViewScriptApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages opened through SkipCommon: KWebView and WebViewActivity with WebView_F and the MichClient bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * PAGE is the page the screens open; the tests load NEXT afterwards, so the menu and the title
	 * can be checked against the page that is current rather than the one first opened.
	 */
	private static final String PAGE = "http://127.0.0.1/live", NEXT = "http://127.0.0.1/live/next";

	@Test
	public void kWebViewLoadsThePageAndItsMenuCopiesRefreshesAndBrowses() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// This starts KWebView from host with the title "Acme"; the next line builds the screen
		// from that started intent, so the extras are read as the app passes them.
		SkipCommon.model().toKWebView(host, PAGE, "Acme", true);
		ActivityController<KWebView> controller = Robolectric.buildActivity(KWebView.class, shadowOf(host).getNextStartedActivity());
		// Only create() runs here, so the page and title checked below must already be set in
		// onCreate, before start or resume.
		KWebView page = controller.create().get();
		WebView web = (WebView) page.findViewById(R.id.wv_view);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		assertEquals("Acme", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
		controller.start().resume();
		// On resume the page is sent a javascript:onResume() call, which replaces PAGE as the last
		// loaded URL.
		assertEquals("javascript:onResume()", shadow.getLastLoadedUrl());

		View more = page.findViewById(R.id.ll_title_right_contains);
		more.performClick();
		PopupWindow menu = shadowOf(page.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.ll_web_menu_browse).performClick();
		assertFalse(menu.isShowing());
		// Browse was clicked before NEXT was loaded, so the VIEW intent carries PAGE.
		Intent browse = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(PAGE, browse.getDataString());
		web.loadUrl(NEXT);
		more.performClick();
		// NEXT is loaded by now, so copy must take the WebView's current URL, not the one the
		// screen was opened with.
		menu.getContentView().findViewById(R.id.ll_web_menu_copy).performClick();
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(NEXT, clip.getPrimaryClip().getItemAt(0).getText().toString());
		more.performClick();
		menu.getContentView().findViewById(R.id.ll_web_menu_refresh).performClick();
		// Refresh is expected to call reload() once, not to load the URL again.
		assertEquals(1, shadow.getReloadInvocations());
	}

	@Test
	public void scriptParametersReachThePageAsStrings() {
		WebView web = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
		// The text holds a quote, a backslash, a newline and "%22", and the second argument is an
		// int.
		new WebViewScriptApi(web, web.getContext()).javaScript("show", "say \"hi\"\\\n100%22", 5);
		assertEquals("javascript:show(\"say \\\"hi\\\"\\\\\\n100\\u002522\",\"5\")", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void webViewActivityBridgesMichClientAndGoesBackThroughThePages() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// toMainPage is set here, and the test expects the final back to start MainActivity.
		SkipCommon.model().setSkipParam("toMainPage", null).toWebActivity(host, PAGE, "详情", true);
		Intent open = shadowOf(host).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		// The load is checked only after 10 ms of main-looper work has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		WebView web = (WebView) page.findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		MichJs bridge = (MichJs) shadow.getJavascriptInterface("MichClient");
		assertEquals("Android", bridge.getClient());
		assertFalse(bridge.isLogin());
		assertEquals("详情", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		shadow.pushEntryToHistory(PAGE);
		// With two history entries the shadow reports that it can go back once, so the first back
		// goes back and the second closes the screen.
		shadow.pushEntryToHistory(NEXT);
		web.loadUrl(NEXT);
		// The shadow never calls the WebViewClient itself, so onPageFinished is called here to
		// make the title follow the loaded page.
		shadow.getWebViewClient().onPageFinished(web, NEXT);
		assertEquals(web.getTitle(), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

		page.findViewById(R.id.ll_title_right_contains).performClick();
		shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_web_menu_refresh).performClick();
		assertEquals(1, shadow.getReloadInvocations());

		page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(page.isFinishing());
		assertEquals(1, shadow.getGoBackInvocations());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(page.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// The same intent is reused, so the new screen gets the same extras and bridge.
		WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// close() through the bridge is expected to return true and finish the screen.
		assertTrue(((MichJs) shadowOf((WebView) again.findViewById(R.id.web_view)).getJavascriptInterface("MichClient")).close());
		assertTrue(again.isFinishing());
	}
}
