/*
 * Adds to ListAdapter a header count, an item count looked up per header index, and a header view
 * builder.
 */
package com.sylavik.xinfuxinji.View.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    int getCountForHeader(int header);
	int getNumHeaders();
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
