/*
 * Single-method callback reporting a delete for the item at a position.
 */
package com.sylavik.xinfuxinji.impl;

public interface CommodityCollectCallback {
	void onDelete(int position);
}
