/*
 * Binds product review records to list rows: each row shows the reviewer's avatar, a name or an
 * anonymous label, the time, the text, a numeric score with a rating bar, and up to four
 * thumbnails of the attached pictures. getView inflates a row once and caches its child views in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups and are only rebound.
 * Tapping a thumbnail calls goIntoImage, which hands the thumbnail's index and the full
 * comma-separated picture string to the image preview activity.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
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
import com.sylavik.xinfuxinji.Bean.CommodityCommentBean;
import com.sylavik.xinfuxinji.R;

import java.util.List;

/**
 * The list is held by reference and never copied, so changes to the caller's list appear on the
 * next bind.
 */
public class CommodityCommentAdapter extends BaseAdapter {
	private List<CommodityCommentBean> list;
	private LayoutInflater inflater;
	private Context context;

	public CommodityCommentAdapter(Context context, List<CommodityCommentBean> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as zero rows; getItem and getView index the list directly, so they
		// are only reached while the count is positive.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when rows are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a fresh inflation runs the findViewById calls; the holder is then stored as the
        // view's tag and read back whenever the view is recycled.
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_commodity_comment, null);
            vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            vh.lin_img = (LinearLayout) convertView.findViewById(R.id.lin_img);
            vh.img1 = (ImageView) convertView.findViewById(R.id.img1);
            vh.img2 = (ImageView) convertView.findViewById(R.id.img2);
            vh.img3 = (ImageView) convertView.findViewById(R.id.img3);
            vh.img4 = (ImageView) convertView.findViewById(R.id.img4);
            vh.ratingbar = (AppCompatRatingBar) convertView.findViewById(R.id.ratingbar);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
		
		final CommodityCommentBean entity = list.get(position);
		
		// The loading icon stands in both while the avatar loads and when the load fails.
		Glide.with(context)
			.load(entity.head_url)
			.centerCrop()
			.placeholder(R.drawable.icon_loading)
			.error(R.drawable.icon_loading)
			.into(vh.img_head);

		// Only the exact string "1" marks a review as anonymous; the emptiness check first keeps
		// equals from being called on a null field.
		if(!TextUtils.isEmpty(entity.isAno) && entity.isAno.equals("1")){
			vh.tv_name.setText("匿名用户");
		}else{
			vh.tv_name.setText(entity.username);
		}

        vh.tv_time.setText(entity.commTime);
        vh.tv_content.setText(entity.content);
		// The grade fallback, or "0" when the grade is empty too, is written back into the bean,
		// so later binds of this row read it as the score.
		if(TextUtils.isEmpty(entity.score)){
			entity.score = TextUtils.isEmpty(entity.grade) ? "0" : entity.grade;
		}
        vh.tv_score.setText(entity.score + "分");
		// Float.parseFloat needs the score to be numeric text; after the fallback above it is at
		// least "0", so for example a score of "4.5" sets the bar to 4.5 and the label reads "4.5"
		// followed by the unit character.
		vh.ratingbar.setRating(Float.parseFloat(entity.score));

        // Captured as a final local so the click listeners below can read it; every listener
        // passes this whole unsplit string, not a single URL.
        final String myImgs = entity.pic;
        // An empty or null picture string hides the whole thumbnail strip, and this bind sets no
        // click listeners.
        if(TextUtils.isEmpty(entity.pic)){
        	vh.lin_img.setVisibility(View.GONE);
        }else{
        	vh.lin_img.setVisibility(View.VISIBLE);
        	// Splitting "a,b,c,d,e" gives five parts; the branches below pick by count, and five
        	// or more fall into the last branch, which shows only the first four.
        	String[] imgs = entity.pic.split(",");
        	// Each branch sets the visibility of all four slots, so a recycled row that showed
        	// more pictures hides the extra ones.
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
        	// Indexes 0 to 3 follow the slot order and so the split order; tapping the third slot
        	// of "a,b,c" sends index 2, which points at "c".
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
	 * Holds the row's child views, found once when the row is inflated.
	 */
	class ViewHolder {
		ImageView img_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		TextView tv_score;

		LinearLayout lin_img;
		ImageView img1,img2,img3,img4;
		AppCompatRatingBar ratingbar;
	}
	
	/**
	 * Sends the tapped index under "position" and the raw comma-separated string under "img", then
	 * starts the preview from the adapter's context.
	 */
	private void goIntoImage(int position,String imgs){
		Intent intent = new Intent(context, MyImagePreviewActivity.class);
    	intent.putExtra("position",position);
    	intent.putExtra("img",imgs);
    	context.startActivity(intent);
	}

}
