/*
 * Edit and delete actions on a list entry, addressed by position.
 */
package com.sylavik.xinfuxinji.impl;

public interface ReceiptBusinessCallback {
	void onEdit(int position);
	void onDelete(int position);
}
