package com.sylavik.xinfuxinji.Adapter;

/**
 * Base of pager adapters written against the old View-container methods
 * (instantiateItem(View, int), destroyItem(View, int, Object), startUpdate(View), finishUpdate(View)).
 * The support PagerAdapter still routes its ViewGroup methods to those, so subclasses only override
 * them, and the adapter works with any support ViewPager, View.ViewPager included.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
