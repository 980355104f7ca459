/*
 * Check, edit and delete actions on a list entry, addressed by position.
 */
package com.sylavik.xinfuxinji.impl;

public interface ReceiptAddressCallback {
	void onCheck(int position);
	void onEdit(int position);
	void onDelete(int position);
}
