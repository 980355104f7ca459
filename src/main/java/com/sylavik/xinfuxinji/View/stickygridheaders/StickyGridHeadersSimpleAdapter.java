/*
 * Extends ListAdapter with a long header id for each item position and a view for that header.
 */
package com.sylavik.xinfuxinji.View.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	long getHeaderId(int position);
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
