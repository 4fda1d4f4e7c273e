/*
 * Sets up WebViews and shows HTML strings with the shop server as the base address, so relative
 * links in served fragments resolve.
 */
package com.callatro.jyoo.utils;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.callatro.jyoo.MyApplication;

/**
 * WebView settings and loading of HTML text.
 */
public class WebUtil {

	/**
	 * JavaScript and DOM storage on, pages fitted to the view's width.
	 */
	public static void setWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		// A wide viewport with overview mode scales a page built for a wider screen down to the
		// view's width.
		settings.setLoadWithOverviewMode(true);
	}

	/**
	 * As setWebView, with pinch zoom and no zoom buttons.
	 */
	public static void setWebViewZoom(WebView webView) {
		setWebView(webView);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// The built-in controls are what enable pinch zoom; hiding their display keeps the
		// on-screen buttons away.
		settings.setDisplayZoomControls(false);
	}

	/**
	 * Shows HTML text; relative links and images resolve against the shop server.
	 */
	public static void loadData(WebView webView, String data) {
		// The trailing slash puts a relative img/a.png under address_ip_shop/; with no address
		// set, the base stays null.
		String base = TextUtils.isEmpty(MyApplication.address_ip_shop) ? null : MyApplication.address_ip_shop + "/";
		webView.loadDataWithBaseURL(base, data, "text/html", "UTF-8", null);
	}
}
