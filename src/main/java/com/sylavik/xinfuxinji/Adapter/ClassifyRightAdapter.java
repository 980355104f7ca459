package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Bean.SpCategory;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.View.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.List;

/**
 * Sticky-header grid of the classify page. Each category in the list is a header, and its
 * subclassify entries are the cells under it. Item positions run through all subclassify lists
 * laid end to end, in list order, so with groups of 3 and 2 position 4 is the second cell of the
 * second group. The list is kept by reference; call notifyDataSetChanged after changing it.
 */
public class ClassifyRightAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
	private List<SpCategory> list;
	private LayoutInflater inflater;

	public ClassifyRightAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<SpCategory> list) {
		this.list = list;
	}

	public int getCount() {
		int count = 0;
		for (int i = 0; i < getNumHeaders(); i++) {
			count += getCountForHeader(i);
		}
		return count;
	}

	public Object getItem(int position) {
		for (int i = 0; i < list.size(); i++) {
			List<SpCategory> subclassify = list.get(i).subclassify;
			if (position < subclassify.size()) {
				return subclassify.get(position);
			}
			position -= subclassify.size();
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCountForHeader(int header) {
		return list.get(header).subclassify.size();
	}

	public int getNumHeaders() {
		return list != null ? list.size() : 0;
	}

	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_classify_right_header, null);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_classify_right, null);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_name.setText(((SpCategory) getItem(position)).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
