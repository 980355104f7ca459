/*
 * Binds product inquiry records to list rows: the product picture, name and time, the asker's
 * avatar, name and time, the question text, and, when a reply exists, the replier's logo, name,
 * reply text and reply time. getView inflates a row once and reuses its views through a ViewHolder
 * tag. Whether the reply text is empty decides between showing the answer block and showing a
 * no-answer label.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Bean.InquireListBean;
import com.sylavik.xinfuxinji.R;

import java.util.ArrayList;
import java.util.List;

public class InquireAdapter extends BaseAdapter {

	private List<InquireListBean> list;
	private LayoutInflater inflater;
	private Context context;

	public InquireAdapter(Context context, List<InquireListBean> list) {
		this.list = new ArrayList<InquireListBean>();
		// The adapter keeps the caller's list itself, so a null argument leaves it null and
		// getCount then reports zero rows.
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// Null counts as empty, so the list is indexed only when it holds rows.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Position serves as the id, so ids are not stable across list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (null == convertView) {
            vh = new ViewHolder();
            // All child views are found once here and kept in the holder stored as the view's tag;
            // recycled rows read that tag instead of searching again.
            convertView = inflater.inflate(R.layout.item_inquire, null);
            vh.mIvCommodity = (ImageView) convertView
    				.findViewById(R.id.iv_commodity);
    		vh.mTvCommodityname = (TextView) convertView
    				.findViewById(R.id.tv_commodityname);
    		vh.mTvCommoditytime = (TextView) convertView
    				.findViewById(R.id.tv_commoditytime);
    		
    		vh.mIvUsername = (ImageView) convertView
    				.findViewById(R.id.iv_username);
    		vh.mTvInqiretime = (TextView) convertView
    				.findViewById(R.id.tv_inqiretime);
    		vh.mTvInqiretimetime = (TextView) convertView
    				.findViewById(R.id.tv_inqiretimetime);
    		
    		vh.mTvInquire = (TextView) convertView.findViewById(R.id.tv_inquire);
    		vh.mIvShoplogo = (ImageView) convertView
    				.findViewById(R.id.iv_shoplogo);
    		vh.mTvShopname =(TextView) convertView.findViewById(R.id.tv_shopname);
    		vh.mTvShoptime = (TextView) convertView.findViewById(R.id.tv_shoptime);
    		vh.mTvAnswer = (TextView) convertView.findViewById(R.id.tv_answer);
    		vh.mNoanswer = (TextView) convertView.findViewById(R.id.tv_noanswer);
    		vh.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answer);
			convertView.setTag(vh);
        } else {
        	vh = (ViewHolder) convertView.getTag();
        }
		
		
		
		InquireListBean entity = list.get(position);
		vh.mTvCommodityname.setText(entity.goodsName);
		// Product picture and asker avatar both use center-crop, with the loading icon as
		// placeholder and error image.
		Glide.with(context)
			.load(entity.pic)
			.centerCrop()
			.placeholder(R.drawable.icon_loading)
  			.error(R.drawable.icon_loading)
			.into(vh.mIvCommodity);
		
		// createTime fills both the product time view and the inquiry time view further down.
		vh.mTvCommoditytime.setText(entity.createTime);
		// mTvInqiretime receives the asker's user name, not a time.
		vh.mTvInqiretime.setText(entity.username);
		Glide.with(context)
			.load(entity.headUrl)
			.centerCrop()
			.placeholder(R.drawable.icon_loading)
  			.error(R.drawable.icon_loading)
			.into(vh.mIvUsername);
		
		vh.mTvInqiretimetime.setText(entity.createTime);
		vh.mTvInquire.setText(entity.content);
		// Non-empty reply text shows the answer block and hides the no-answer label; otherwise it
		// is the reverse, and the reply views keep whatever they held before, since they are
		// hidden.
		if(!TextUtils.isEmpty(entity.replyContent)){
			vh.ll_answer.setVisibility(View.VISIBLE);
			vh.mNoanswer.setVisibility(View.GONE);
			vh.mTvShopname.setText(entity.replyName);
			Glide.with(context)
				.load(entity.replyHead)
				.centerCrop()
				.placeholder(R.drawable.icon_loading)
				.error(R.drawable.icon_loading)
				.into(vh.mIvShoplogo);
			vh.mTvAnswer.setText(entity.replyContent);
			vh.mTvShoptime.setText(entity.replyTime);
		}else{
			vh.ll_answer.setVisibility(View.GONE);
			vh.mNoanswer.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's views, grouped as product, asker, question and reply.
	 */
	class ViewHolder {
		ImageView mIvCommodity;
		TextView mTvCommodityname;
		TextView mTvCommoditytime;
		
		ImageView mIvUsername;
		TextView mTvInqiretime;
		TextView mTvInqiretimetime;
		
		TextView mTvInquire;
		ImageView mIvShoplogo;
		TextView mTvShopname;
		TextView mTvShoptime;
		TextView mTvAnswer;
		TextView mNoanswer;
		LinearLayout ll_answer;
	}

}
