/*
 * Feeds a ListView with one text row per SpCategory showing its name, colored orangered when its
 * position equals selectIndex and grey3 otherwise. Each inflated row keeps a ViewHolder in its
 * tag, so a recycled row skips findViewById. setData swaps both the list and the selection before
 * redrawing.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Bean.SpCategory;
import com.sylavik.xinfuxinji.R;

import java.util.List;

/**
 * One text row per option. The row at selectIndex is drawn in the highlight color; -1 marks none.
 */
public class SortAdapter extends BaseAdapter {
	private List<SpCategory> list;
	private LayoutInflater inflater;
	private Context context;
	private int selectIndex;

	public SortAdapter(Context context, List<SpCategory> list, int selectIndex) {
		this.list = list;
		this.context = context;
		this.selectIndex = selectIndex;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Shows another list with another selection and redraws at once.
	 */
	public void setData(List<SpCategory> list, int selectIndex) {
		this.list = list;
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_sort, null);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv_name.setText(list.get(position).getName());
		// Both branches set a color, so a recycled row that was highlighted before is reset to
		// grey3.
		if (position == selectIndex) {
			vh.tv_name.setTextColor(context.getResources().getColor(R.color.orangered));
		} else {
			vh.tv_name.setTextColor(context.getResources().getColor(R.color.grey3));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
