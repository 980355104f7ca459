/*
 * Popup search callback; submit passes text, start and end strings, and a type.
 */
package com.sylavik.xinfuxinji.impl;

public interface PopSearchCallback {
	void onShow();
	void onDismiss();
	void onCancel();
	void onSubmit(String content,String start,String end,int type);
}
