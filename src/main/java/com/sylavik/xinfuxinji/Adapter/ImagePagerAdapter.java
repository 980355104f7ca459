/*
 * Feeds a picture pager from a list of image URLs, one ImageView per page loaded through Glide
 * with a caller-chosen placeholder. With infinite looping on, getCount reports Integer.MAX_VALUE
 * pages and getPosition folds each page number back onto the list with a modulo, so the images
 * repeat; clicks report the folded index through PagerClickCallback. getPosition reads the size
 * field that getCount refreshes, so it relies on getCount having run since the list last changed.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.LogUtil;
import com.sylavik.xinfuxinji.impl.PagerClickCallback;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<String> imageAddList;
	private PagerClickCallback callback;

	private boolean isInfiniteLoop;
	private int size;
	private int placeholder = R.drawable.icon_loading;

	public ImagePagerAdapter(Context context, List<String> imageAddList,
			int placeholder, PagerClickCallback callback) {
		this.context = context;
		this.imageAddList = imageAddList;
		this.isInfiniteLoop = false;
		this.placeholder = placeholder;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// Infinite loop
		size = imageAddList == null ? 0 : imageAddList.size();
		// With looping on, page 7 of a three-image list is shown as image 1 (7 % 3); with it off
		// the count is just the list size.
		return isInfiniteLoop ? Integer.MAX_VALUE : imageAddList == null ? 0
				: imageAddList.size();

	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// An empty list maps every page to 0, which also keeps the modulo from dividing by zero.
		if (size == 0) {
			position = 0;
		} else {
			position = isInfiniteLoop ? position % size : position;
		}
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The ImageView itself is the page view and is reused on recycling; FIT_XY stretches
			// each picture to fill the page.
			view = holder.imageView = new ImageView(context);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// With an empty list, or an empty URL at the folded index, the placeholder resource is set
		// directly and Glide is skipped.
		if (imageAddList != null && imageAddList.size() > 0
				&& !TextUtils.isEmpty(imageAddList.get(getPosition(position)))) {
			LogUtil.e("position", getPosition(position) + "");
			LogUtil.e("url", imageAddList.get(getPosition(position)));
			Glide.with(context)
					.load(imageAddList.get(getPosition(position)))
					.placeholder(placeholder)
					.error(placeholder)
					.into(holder.imageView);
		} else {
			holder.imageView.setImageResource(placeholder);
		}
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reports the index folded the same way as getPosition, so the callback gets a
				// list index, not a pager page. The placeholder of an empty list has no index.
				if (imageAddList == null || imageAddList.isEmpty()) return;
				callback.onClick(position % imageAddList.size());
			}
		});
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns the adapter so the call can be chained after construction; the constructor
		// starts with looping off.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
