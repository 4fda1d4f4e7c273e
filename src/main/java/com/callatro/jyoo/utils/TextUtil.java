/*
 * Static helpers that test strings against precompiled patterns and prepare text for TextView and
 * WebView display.
 */
package com.callatro.jyoo.utils;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Text checks and formatting for views.
 */
public class TextUtil {

	private static final Pattern WEB_ADDRESS = Pattern.compile("^https?://[\\w.-]+(:\\d{1,5})?(/\\S*)?$");

	/**
	 * The range is U+4E00 to U+9FA5 only, so Chinese punctuation on its own does not count.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * An http or https address with a host, an optional port and an optional path, e.g.
	 * "http://127.0.0.1:8080/shop".
	 */
	public static boolean isWebAddress(String url) {
		return url != null && WEB_ADDRESS.matcher(url.trim()).matches();
	}

	/**
	 * True when the text holds at least one Chinese character.
	 */
	public static boolean isChinese(String str) {
		return str != null && CHINESE.matcher(str).find();
	}

	/**
	 * Wraps an HTML fragment in a page that fits the WebView's width, images included.
	 */
	public static String dealHtml(String html) {
		// A null fragment gives an empty body rather than the text null.
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<style>img{max-width:100%;height:auto;}</style></head><body>"
				+ (html == null ? "" : html) + "</body></html>";
	}

	/**
	 * Shows the parts joined; null parts are skipped.
	 */
	public static void setMyText(TextView textView, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part != null) {
				sb.append(part);
			}
		}
		textView.setText(sb.toString());
	}
}
