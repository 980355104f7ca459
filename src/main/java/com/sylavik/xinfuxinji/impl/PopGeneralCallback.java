/*
 * Popup lifecycle callback for show and dismiss, plus item clicks by index.
 */
package com.sylavik.xinfuxinji.impl;

public interface PopGeneralCallback {
	void onShow();
	void onDismiss();
	void onItemClickListener(int index);
}
