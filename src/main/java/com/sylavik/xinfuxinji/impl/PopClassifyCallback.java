/*
 * Declares four callbacks: show, dismiss, an index click, and an index-plus-id click.
 */
package com.sylavik.xinfuxinji.impl;

public interface PopClassifyCallback {
	void onShow();
	void onDismiss();
	void onClassifyClickListener(int index);
	void onSubclassifyClickListener(int index,String id);
}
