/*
 * Binds forum post records to list rows: the author's name, masked when it has eleven or more
 * characters, plus the time, the text, the comment count, an avatar and up to four picture
 * thumbnails. As in the other list adapters, getView inflates a row once, keeps its looked-up
 * views in a ViewHolder tag, and only rebinds recycled rows. The avatar is loaded by MyImageView's
 * own setImageUrl, while thumbnails load through Glide; tapping a thumbnail passes its index and
 * the post's full comma-separated picture string to the preview activity.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Activity.MyImagePreviewActivity;
import com.sylavik.xinfuxinji.Bean.ForumBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Widget.MyImageView;

import java.util.List;

/**
 * Holds the caller's list by reference, so edits to it show up on the next bind.
 */
public class DiscussAdapter extends BaseAdapter {
	private List<ForumBean> list;
	private LayoutInflater inflater;
	private Context context;

	public DiscussAdapter(Context context, List<ForumBean> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list yields zero rows, which keeps getItem and getView from being reached on it.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Child views are looked up only on first inflation; recycled rows fetch the cached holder
        // from the tag.
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_discuss, null);
            vh.img_head = (MyImageView) convertView.findViewById(R.id.img_head);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            vh.img1 = (ImageView) convertView.findViewById(R.id.img1);
            vh.img2 = (ImageView) convertView.findViewById(R.id.img2);
            vh.img3 = (ImageView) convertView.findViewById(R.id.img3);
            vh.img4 = (ImageView) convertView.findViewById(R.id.img4);
            vh.lin_img = (LinearLayout) convertView.findViewById(R.id.lin_img);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
		
		final ForumBean entity = list.get(position);
		
			// A null name sets an empty label instead of leaving a recycled row's previous name on
			// screen.
			if (entity.username != null) {
				// masks the middle digits of phone-number user names
				if (entity.username.length() >= 11) {
					// Characters 0 to 2 and 7 to 10 are kept and 3 to 6 replaced, so "abcdefghijk"
					// reads "abc****hijk"; anything past the eleventh character is dropped, so a
					// twelve-character name also shows eleven.
					vh.tv_name.setText(entity.username.substring(0, 3) + "****"
							+ entity.username.substring(7, 11));
				} else {
					vh.tv_name.setText(entity.username);
				}
			} else {
				vh.tv_name.setText("");
			}
        vh.tv_time.setText(entity.createTime);
        vh.tv_content.setText(entity.content);
        // Concatenating with an empty string gives setText a CharSequence, so the count is never
        // taken as a string resource id.
        vh.tv_comment.setText(""+entity.commentCount);
        // The avatar goes through the custom view's own loader rather than Glide.
        vh.img_head.setImageUrl(entity.headUrl, true);
        
        // Final so the thumbnail listeners can capture it; they pass the unsplit string, and the
        // preview gets the index to pick from it.
        final String myImgs = entity.imgs;
        // No pictures hides the strip and leaves the thumbnail listeners unset for this bind.
        if(TextUtils.isEmpty(entity.imgs)){
        	vh.lin_img.setVisibility(View.GONE);
        }else{
        	vh.lin_img.setVisibility(View.VISIBLE);
        	// For "a,b,c,d,e" the split gives five parts; counts of four or more take the last
        	// branch and show only the first four.
        	String[] imgs = entity.imgs.split(",");
        	// Every branch sets all four slots, hiding any left visible by the previous post a
        	// recycled row showed.
        	if(imgs.length == 1){
        		vh.img1.setVisibility(View.VISIBLE);
        		vh.img2.setVisibility(View.GONE);
        		vh.img3.setVisibility(View.GONE);
        		vh.img4.setVisibility(View.GONE);
        		Glide.with(context)
	      			.load(imgs[0])
	      			.centerCrop()
	      			.placeholder(R.drawable.icon_loading)
	  				.error(R.drawable.icon_loading)
	  				.into(vh.img1);
        	}
        	if(imgs.length == 2){
        		vh.img1.setVisibility(View.VISIBLE);
        		vh.img2.setVisibility(View.VISIBLE);
        		vh.img3.setVisibility(View.GONE);
        		vh.img4.setVisibility(View.GONE);
        		Glide.with(context)
	      			.load(imgs[0])
	      			.centerCrop()
	      			.placeholder(R.drawable.icon_loading)
	  				.error(R.drawable.icon_loading)
	  				.into(vh.img1);
        		Glide.with(context)
      				.load(imgs[1])
      				.centerCrop()
      				.placeholder(R.drawable.icon_loading)
  					.error(R.drawable.icon_loading)
  					.into(vh.img2);
        	}
        	if(imgs.length == 3){
        		vh.img1.setVisibility(View.VISIBLE);
        		vh.img2.setVisibility(View.VISIBLE);
        		vh.img3.setVisibility(View.VISIBLE);
        		vh.img4.setVisibility(View.GONE);
        		Glide.with(context)
	      			.load(imgs[0])
	      			.centerCrop()
	      			.placeholder(R.drawable.icon_loading)
	  				.error(R.drawable.icon_loading)
	  				.into(vh.img1);
        		Glide.with(context)
	  				.load(imgs[1])
	  				.centerCrop()
	  				.placeholder(R.drawable.icon_loading)
	  				.error(R.drawable.icon_loading)
	  				.into(vh.img2);
        		Glide.with(context)
	  				.load(imgs[2])
	  				.centerCrop()
	  				.placeholder(R.drawable.icon_loading)
	  				.error(R.drawable.icon_loading)
					.into(vh.img3);
        	}
        	if(imgs.length >= 4){
        		vh.img1.setVisibility(View.VISIBLE);
        		vh.img2.setVisibility(View.VISIBLE);
        		vh.img3.setVisibility(View.VISIBLE);
        		vh.img4.setVisibility(View.VISIBLE);
        		Glide.with(context)
	      			.load(imgs[0])
	      			.centerCrop()
	      			.placeholder(R.drawable.icon_loading)
	  				.error(R.drawable.icon_loading)
	  				.into(vh.img1);
        		Glide.with(context)
    				.load(imgs[1])
    				.centerCrop()
    				.placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading)
					.into(vh.img2);
        		Glide.with(context)
	  				.load(imgs[2])
	  				.centerCrop()
	  				.placeholder(R.drawable.icon_loading)
	  				.error(R.drawable.icon_loading)
					.into(vh.img3);
        		Glide.with(context)
	  				.load(imgs[3])
	  				.centerCrop()
	  				.placeholder(R.drawable.icon_loading)
	  				.error(R.drawable.icon_loading)
					.into(vh.img4);
        	}
        	// Slot indexes 0 to 3 match the split order, so tapping the second thumbnail of "a,b"
        	// opens "b".
        	vh.img1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goIntoImage(0,myImgs);
				}
			});
        	vh.img2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goIntoImage(1,myImgs);
				}
			});
        	vh.img3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goIntoImage(2,myImgs);
				}
			});
        	vh.img4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goIntoImage(3,myImgs);
				}
			});
        }
        
		return convertView;
	}

	/**
	 * Caches the row's child views so recycling skips findViewById.
	 */
	class ViewHolder {
		MyImageView img_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		TextView tv_zan;
		TextView tv_comment;

		LinearLayout lin_img;
		ImageView img1,img2,img3,img4;
	}
	
	/**
	 * Packs the tapped index as "position" and the raw picture string as "img" into the intent for
	 * the preview activity.
	 */
	private void goIntoImage(int position,String imgs){
		Intent intent = new Intent(context, MyImagePreviewActivity.class);
    	intent.putExtra("position",position);
    	intent.putExtra("img",imgs);
    	context.startActivity(intent);
	}

}
