/*
 * Callback for five order actions, each passed only an int id.
 */
package com.sylavik.xinfuxinji.impl;

public interface OrderCallback {
	void onCancel(int id);
	void onCheck(int id);
	void onPay(int id);
	/**申请退款*/
	void onRefund(int id);
	/**评价订单*/
	void onComment(int id);
}
