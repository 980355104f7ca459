package com.sylavik.xinfuxinji.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that hands views back like a list adapter: a page that leaves the pager is kept, and
 * the next page to be built gets it as convertView in getView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private List<View> recycledViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = null;
		if (recycledViews.size() > 0) {
			convertView = recycledViews.remove(recycledViews.size() - 1);
		}
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Builds the page at position, reusing convertView when it is not null.
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
