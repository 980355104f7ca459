package com.sylavik.xinfuxinji.impl;

/**
 * Popup of categories and their subcategories; a subcategory click also passes its id.
 */
public interface PopClassifyCallback {
	void onShow();
	void onDismiss();
	void onClassifyClickListener(int index);
	void onSubclassifyClickListener(int index,String id);
}
