/*
 * Stand-in for the pager widget library the app was written against (no registry serves it): a
 * support-v4 PagerAdapter that makes one page view per data item through createView.
 */
package com.lurencun.android.support.v2.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerAdapter<T> extends PagerAdapter {

	protected LayoutInflater mInflater;
	private List<T> mData = new ArrayList<T>();

	public ViewPagerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<T> data) {
		mData = data;
	}

	public abstract View createView(T data, int position);

	protected abstract void startingUpdate(ViewPager viewPager);

	protected abstract void finishedUpdate(ViewPager viewPager);

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createView(mData.get(position), position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		startingUpdate((ViewPager) container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		finishedUpdate((ViewPager) container);
	}
}
