/*
 * Text view for long text that scrolls by itself; the movement method is set in the constructor,
 * so every instance inflated from a layout scrolls.
 */
package com.renvanor.exams.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text scrolls inside its own bounds.
 */
public class ScrollableTextView extends TextView {

	public ScrollableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}
