package com.sylavik.xinfuxinji.impl;

/**
 * Popup with two kinds of item; the second kind also passes its text.
 */
public interface PopGeneralCallback2 {
	void onShow();
	void onDismiss();
	void onItem1ClickListner(int index);
	void onItem2ClickListner(int index,String text);
}
