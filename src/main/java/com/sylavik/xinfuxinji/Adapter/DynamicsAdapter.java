/*
 * Binds a list of DynamicsBean, or of any subtype, to item_news rows with the ViewHolder pattern.
 * A row is inflated only when no recycled one is offered, its four views are cached in the tag,
 * and each call refills them from the bean at that position. The picture is loaded by Glide,
 * center-cropped, with the loading icon as placeholder and error image.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Bean.DynamicsBean;
import com.sylavik.xinfuxinji.R;

import java.util.List;

/**
 * News of a zone: each row shows the picture, the title, the summary and the time. Uses the
 * same row layout as NewsAdapter.
 */
public class DynamicsAdapter extends BaseAdapter {
	/**
	 * The wildcard lets callers pass lists of DynamicsBean subclasses; the adapter only reads from
	 * the list.
	 */
	private List<? extends DynamicsBean> list;
	private LayoutInflater inflater;
	private Context context;

	public DynamicsAdapter(Context context, List<? extends DynamicsBean> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.item_news, null);
			vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		DynamicsBean entity = list.get(position);
		// Glide is called on each bind and replaces the earlier load for this ImageView, so a
		// reused row shows the new photo or the loading icon.
		Glide.with(context)
			.load(entity.photo)
			.centerCrop()
			.placeholder(R.drawable.icon_loading)
			.error(R.drawable.icon_loading)
			.into(vh.img_head);
		vh.tv_name.setText(entity.title);
		vh.tv_intro.setText(entity.intro);
		vh.tv_time.setText(entity.createTime);
		return convertView;
	}

	class ViewHolder {
		ImageView img_head;
		TextView tv_name;
		TextView tv_intro;
		TextView tv_time;
	}
}
