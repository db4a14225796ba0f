/*
 * Stand-in for the pager widget library the app was written against (no registry serves it): it
 * hands on to support-v4's ViewPager.
 */
package com.lurencun.android.support.v2.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
