package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Bean.ClassifyFirstBean;
import com.sylavik.xinfuxinji.R;

import java.util.List;

/**
 * First-level categories on the left of the classify page. The row at selectIndex gets a white
 * background and the highlight color; the others have no background and grey text.
 */
public class ClassifyLeftAdapter extends BaseAdapter {
	private List<ClassifyFirstBean> list;
	private LayoutInflater inflater;
	private Context context;
	private int selectIndex;

	public ClassifyLeftAdapter(Context context, List<ClassifyFirstBean> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the index; the caller calls notifyDataSetChanged.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public int getCount() {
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
			convertView = inflater.inflate(R.layout.item_classify_left, null);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv_name.setText(list.get(position).name);
		if (position == selectIndex) {
			convertView.setBackgroundResource(R.color.white);
			vh.tv_name.setTextColor(context.getResources().getColor(R.color.orangered));
		} else {
			convertView.setBackgroundResource(R.color.trance);
			vh.tv_name.setTextColor(context.getResources().getColor(R.color.grey3));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
