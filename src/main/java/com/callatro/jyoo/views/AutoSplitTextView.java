/*
 * Re-wraps the caller's text with its own line breaks each time the view is measured at a known
 * width. It keeps the unwrapped text, so a later width change wraps from the original.
 */
package com.callatro.jyoo.views;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that breaks its lines at whatever character reaches the right edge instead of at
 * word boundaries, so mixed Chinese and Latin text fills each line.
 */
public class AutoSplitTextView extends TextView {

	/**
	 * This also holds text that the super constructor sets from XML; an initializer on this field
	 * would run after it and wipe that text.
	 */
	private String rawText;
	/**
	 * Set while onMeasure installs the wrapped text, so setText does not replace rawText with the
	 * wrapped version.
	 */
	private boolean splitting;

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!splitting) {
			rawText = text == null ? null : text.toString();
		}
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		if (rawText != null && width > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			String split = split(rawText, width);
			// Setting the text only when it changed avoids a layout request on every measure pass.
			if (!split.equals(getText().toString())) {
				splitting = true;
				setText(split);
				splitting = false;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private String split(String text, int width) {
		TextPaint paint = getPaint();
		StringBuilder sb = new StringBuilder();
		// The -1 limit keeps trailing empty lines, so blank lines in the text survive.
		String[] lines = text.replaceAll("\r", "").split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int start = 0;
			while (line.length() - start > 0) {
				// At least one character goes on each line, so a glyph wider than the view still
				// moves on. For example, if 4 characters of abcdef fit, the result is abcd, a
				// newline, then ef.
				int count = Math.max(1, paint.breakText(line, start, line.length(), true, width, null));
				sb.append(line, start, start + count);
				start += count;
				if (start < line.length()) {
					sb.append('\n');
				}
			}
			if (i < lines.length - 1) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
