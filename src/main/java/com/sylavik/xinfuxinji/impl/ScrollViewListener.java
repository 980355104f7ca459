/*
 * Receives a BaseScrollView's new and previous x and y scroll offsets.
 */
package com.sylavik.xinfuxinji.impl;

import com.sylavik.xinfuxinji.View.BaseScrollView;

public interface ScrollViewListener {
	void onScrollChanged
	(BaseScrollView scrollView, int x, int y, int oldx, int oldy);
}
