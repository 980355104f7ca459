/*
 * Supplies a grid of menu icons, one image per cell. The one-argument constructor builds eight
 * fixed entries from bundled drawables; the other takes a caller's list. getView loads a cell's
 * icon URL when one is set and otherwise its drawable resource id, both through Glide with the
 * loading icon as placeholder and error image, inflating each cell once and reusing it through a
 * ViewHolder tag.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Bean.BaseMenuBean;
import com.sylavik.xinfuxinji.R;

import java.util.ArrayList;
import java.util.List;

public class MenuGridAdapter extends BaseAdapter {
	private List<BaseMenuBean> list;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Keeps the caller's list by reference; a null list gives an empty grid.
	 */
	public MenuGridAdapter(Context context, List<BaseMenuBean> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Builds eight entries, classify_01 through classify_08, in that order, each created from a
	 * drawable id only.
	 */
	public MenuGridAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		list = new ArrayList<BaseMenuBean>();
		list.add(new BaseMenuBean(R.drawable.classify_01));
		list.add(new BaseMenuBean(R.drawable.classify_02));
		list.add(new BaseMenuBean(R.drawable.classify_03));
		list.add(new BaseMenuBean(R.drawable.classify_04));
		list.add(new BaseMenuBean(R.drawable.classify_05));
		list.add(new BaseMenuBean(R.drawable.classify_06));
		list.add(new BaseMenuBean(R.drawable.classify_07));
		list.add(new BaseMenuBean(R.drawable.classify_08));
	}

	public int getCount() {
		// A null list counts as zero cells, so getView is never asked for one.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Position is the id, matching the fixed order of the built-in entries.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The single image view is looked up only on first inflation and then read back from the
        // tag.
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_basemenu_grid, null);
            vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
		
		final BaseMenuBean entity = list.get(position);
		// An empty or null icon string selects the drawable id; Integer.valueOf boxes it so Glide
		// loads it as a resource id rather than as a URL string.
		if(TextUtils.isEmpty(entity.icon)){
			Glide.with(context)
	  			.load(Integer.valueOf(entity.imgres))
	  			.placeholder(R.drawable.icon_loading)
	  			.error(R.drawable.icon_loading)
	  			.into(vh.img_head);
		}else{
			Glide.with(context)
	  			.load(entity.icon)
	  			.placeholder(R.drawable.icon_loading)
	  			.error(R.drawable.icon_loading)
	  			.into(vh.img_head);
		}
		return convertView;
	}

	/**
	 * Caches the cell's only image view.
	 */
	class ViewHolder {
		ImageView img_head;
	}

}
