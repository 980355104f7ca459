/*
 * Binds help entries to item_help rows by the ViewHolder pattern. A row is inflated only when
 * getView gets no recycled view, its two TextViews are kept in the tag, and each call sets the
 * question and answer from the bean at that position. The list is held by reference, and a null
 * list gives zero rows.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Bean.HelpBean;
import com.sylavik.xinfuxinji.R;

import java.util.List;

/**
 * Help center list: each row shows a question title and its answer.
 */
public class HelpAdapter extends BaseAdapter {
	private List<HelpBean> list;
	private LayoutInflater inflater;

	public HelpAdapter(Context context, List<HelpBean> list) {
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_help, null);
			vh.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			vh.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Both texts are set on every bind, so a reused row never keeps another entry's question
		// or answer.
		HelpBean entity = list.get(position);
		vh.tv_question.setText(entity.title);
		vh.tv_answer.setText(entity.content);
		return convertView;
	}

	class ViewHolder {
		TextView tv_question;
		TextView tv_answer;
	}
}
