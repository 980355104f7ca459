/*
 * Reports a click on a pager page by its position index.
 */
package com.sylavik.xinfuxinji.impl;

public interface PagerClickCallback {
	void onClick(int position);
}
