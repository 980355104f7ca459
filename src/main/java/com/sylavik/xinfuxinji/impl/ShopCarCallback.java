/*
 * Reports deletes by string id and sets a double price value.
 */
package com.sylavik.xinfuxinji.impl;

public interface ShopCarCallback {
	void onDelete(String id);
	void setPrice(double price);
}
