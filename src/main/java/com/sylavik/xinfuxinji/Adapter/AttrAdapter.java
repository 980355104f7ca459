/*
 * Binds a list of attribute beans to rows through the holder pattern. getView inflates item_attr
 * only when no recycled row is offered, keeps its two TextViews in a ViewHolder stored as the
 * row's tag, and on each call fills them from the bean at that position. The list is held by
 * reference, so changes show after notifyDataSetChanged.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Bean.CommodityBean;
import com.sylavik.xinfuxinji.R;

import java.util.List;

/**
 * Attribute panel of the goods detail: one row per attribute, its name and its value.
 */
public class AttrAdapter extends BaseAdapter {
	private List<CommodityBean.AttrBean> list;
	private LayoutInflater inflater;

	public AttrAdapter(Context context, List<CommodityBean.AttrBean> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A goods without attributes gives zero rows.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * getItem and getView read the list without a null check, so they rely on being asked only for
	 * positions below getCount.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_attr, null);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		CommodityBean.AttrBean entity = list.get(position);
		vh.tv_name.setText(entity.attr_name);
		vh.tv_value.setText(entity.avalue);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_value;
	}
}
