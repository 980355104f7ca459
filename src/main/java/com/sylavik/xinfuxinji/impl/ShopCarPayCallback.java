/*
 * Single callback asking for payment of the item with a string id.
 */
package com.sylavik.xinfuxinji.impl;

public interface ShopCarPayCallback {
	void onPay(String id);
}
