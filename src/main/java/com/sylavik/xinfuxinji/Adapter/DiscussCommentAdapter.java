/*
 * Fills reply rows from a list of DiscussCommentBean held by reference. getView inflates
 * item_discuss_comment only when no recycled view is given, keeps its four views in a ViewHolder
 * set as the tag, then binds the bean at that position. The avatar goes through Glide with center
 * crop and the loading icon as placeholder and error image.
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
import com.sylavik.xinfuxinji.Bean.DiscussCommentBean;
import com.sylavik.xinfuxinji.R;

import java.util.List;

/**
 * Replies of a forum post. Each row shows an avatar, the name (masked like the post author's), the
 * time and the text.
 */
public class DiscussCommentAdapter extends BaseAdapter {
	private List<DiscussCommentBean> list;
	private LayoutInflater inflater;
	private Context context;

	public DiscussCommentAdapter(Context context, List<DiscussCommentBean> list) {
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
			convertView = inflater.inflate(R.layout.item_discuss_comment, null);
			vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		DiscussCommentBean entity = list.get(position);
		Glide.with(context)
			.load(entity.headUrl)
			.centerCrop()
			.placeholder(R.drawable.icon_loading)
			.error(R.drawable.icon_loading)
			.into(vh.img_head);
		// masks the middle digits of phone-number user names
		if (entity.username != null && entity.username.length() >= 11) {
			// With at least 11 characters, the first 3 and characters 7 to 10 are kept around four
			// stars: "abcdefghijk" becomes "abc****hijk", and "abcdefghijklm" also loses its last
			// two. Shorter or null names are shown unchanged.
			vh.tv_name.setText(entity.username.substring(0, 3) + "****"
					+ entity.username.substring(7, 11));
		} else {
			vh.tv_name.setText(entity.username);
		}
		// createTime is shown as the string it arrives in, without formatting.
		vh.tv_time.setText(entity.createTime);
		vh.tv_content.setText(entity.content);
		return convertView;
	}

	class ViewHolder {
		ImageView img_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}
}
