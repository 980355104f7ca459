/*
 * Popup show and dismiss callbacks, plus collection and share clicks that pass the view.
 */
package com.sylavik.xinfuxinji.impl;

import android.view.View;

public interface PopWindowCallback {
	void onShow();
	void onDismiss();
	void onCollectionClickListener(View view);
	void onShareClickListener(View view);
}
