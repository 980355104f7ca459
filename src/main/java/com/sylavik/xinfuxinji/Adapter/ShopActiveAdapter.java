package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;

import com.sylavik.xinfuxinji.Bean.ShopActiveBean;

import java.util.List;

/**
 * Articles of a shop, shown like the news of a zone.
 */
public class ShopActiveAdapter extends DynamicsAdapter {

	public ShopActiveAdapter(Context context, List<ShopActiveBean> list) {
		super(context, list);
	}
}
