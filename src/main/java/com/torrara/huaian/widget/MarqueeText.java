/*
 * The constructor sets one line, marquee ellipsizing and a repeat limit of -1 for endless repeats.
 * The isFocused override lets the text scroll without holding real focus.
 */
package com.torrara.huaian.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** Single-line TextView that keeps scrolling a text too long to fit. */
public class MarqueeText extends TextView {
	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/** The marquee only runs on a focused view. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
