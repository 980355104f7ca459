/*
 * Shows business posts as rows with title, content, creation time and up to four thumbnails,
 * loaded with Glide from a comma-separated pic string. getView reuses rows through a ViewHolder
 * and hides the edit and delete buttons when the adapter was built with type true. Button clicks
 * are forwarded to a ReceiptBusinessCallback by position. delete removes matching beans by id from
 * the held list and refreshes the rows in one step.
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
import com.sylavik.xinfuxinji.Bean.BusinessBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.impl.ReceiptBusinessCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BusinessAdapter extends BaseAdapter {
    /**
     * The constructor always replaces this empty ArrayList, so passing null leaves the field null.
     * getCount copes with that, but iterating in delete would then throw.
     */
    private List<BusinessBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private ReceiptBusinessCallback callback;
    /**
     * Fixed for the adapter's lifetime: true gives a read-only list with no edit or delete
     * buttons.
     */
    private Boolean type;

    public BusinessAdapter(Context context, List<BusinessBean> list, boolean type, ReceiptBusinessCallback callback) {
        this.list = list;
        this.context = context;
        this.callback = callback;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when delete removes earlier items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflation happens only for new rows; the ViewHolder tag then carries the ten
            // looked-up views for every later bind of that row.
            convertView = inflater.inflate(R.layout.item_businesslist, null);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            vh.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.btnEdit = (TextView) convertView.findViewById(R.id.btn_edit);
            vh.btnDelete = (TextView) convertView.findViewById(R.id.btn_delete);
            vh.img1 = (ImageView) convertView.findViewById(R.id.img1);
            vh.img2 = (ImageView) convertView.findViewById(R.id.img2);
            vh.img3 = (ImageView) convertView.findViewById(R.id.img3);
            vh.img4 = (ImageView) convertView.findViewById(R.id.img4);
            vh.lin_img = (LinearLayout) convertView.findViewById(R.id.lin_img);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        BusinessBean entity = list.get(position);
        // The buttons are only ever hidden, never re-shown. Because type never changes, every row
        // of a true adapter stays hidden and no row of a false adapter is hidden.
        if (type) {
            vh.btnEdit.setVisibility(View.GONE);
            vh.btnDelete.setVisibility(View.GONE);
        }
        vh.tvTitle.setText(entity.title);
        vh.tvContent.setText(entity.content);
        vh.tvTime.setText(entity.createTime);

        // A null or empty pic hides the whole image strip.
        if (TextUtils.isEmpty(entity.pic)) {
            vh.lin_img.setVisibility(View.GONE);
        } else {
            vh.lin_img.setVisibility(View.VISIBLE);
            // split drops trailing empty strings, so "a.jpg,b.jpg," gives two entries, while
            // ",a.jpg" gives two with an empty first entry.
            String[] imgs = entity.pic.split(",");
            // Exactly one of the following count branches runs. Each sets the visibility of all
            // four image views, because a recycled row may still show a larger count; three URLs,
            // for example, show img1 to img3 and hide img4.
            if (imgs.length == 1) {
                vh.img1.setVisibility(View.VISIBLE);
                vh.img2.setVisibility(View.GONE);
                vh.img3.setVisibility(View.GONE);
                vh.img4.setVisibility(View.GONE);
                Glide.with(context).load(imgs[0])
                        .centerCrop().placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading)
                        .into(vh.img1);
            }
            if (imgs.length == 2) {
                vh.img1.setVisibility(View.VISIBLE);
                vh.img2.setVisibility(View.VISIBLE);
                vh.img3.setVisibility(View.GONE);
                vh.img4.setVisibility(View.GONE);
                Glide.with(context).load(imgs[0])
                        .centerCrop().placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading)
                        .into(vh.img1);
                Glide.with(context).load(imgs[1])
                        .centerCrop().placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading)
                        .into(vh.img2);
            }
            if (imgs.length == 3) {
                vh.img1.setVisibility(View.VISIBLE);
                vh.img2.setVisibility(View.VISIBLE);
                vh.img3.setVisibility(View.VISIBLE);
                vh.img4.setVisibility(View.GONE);
                Glide.with(context).load(imgs[0])
                        .centerCrop().placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading)
                        .into(vh.img1);
                Glide.with(context).load(imgs[1])
                        .centerCrop().placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading)
                        .into(vh.img2);
                Glide.with(context).load(imgs[2])
                        .centerCrop().placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading)
                        .into(vh.img3);
            }
            // Five or more URLs still show only the first four; the rest are ignored.
            if (imgs.length >= 4) {
                vh.img1.setVisibility(View.VISIBLE);
                vh.img2.setVisibility(View.VISIBLE);
                vh.img3.setVisibility(View.VISIBLE);
                vh.img4.setVisibility(View.VISIBLE);
                Glide.with(context).load(imgs[0])
                        .centerCrop().placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading)
                        .into(vh.img1);
                Glide.with(context).load(imgs[1])
                        .centerCrop().placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading)
                        .into(vh.img2);
                Glide.with(context).load(imgs[2])
                        .centerCrop().placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading)
                        .into(vh.img3);
                Glide.with(context).load(imgs[3])
                        .centerCrop().placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading)
                        .into(vh.img4);
            }
        }


        // These listeners are rebound on every bind so the callback receives this row's current
        // position. With no callback, the clicks are ignored.
        vh.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onEdit(position);
                }
            }
        });

        vh.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDelete(position);
                }
            }
        });

        return convertView;
    }

    /**
     * An explicit Iterator lets iterator.remove drop items during the loop without a
     * ConcurrentModificationException. Every bean with a matching id is removed, not just the
     * first. Each bean's id must be non-null because equals is called on it, while a null argument
     * simply matches nothing. The rows are refreshed even when nothing was removed.
     */
    public void delete(String id) {
        for (Iterator<BusinessBean> iterator = list.iterator(); iterator.hasNext(); ) {
            BusinessBean bean = iterator.next();
            if (bean.id.equals(id)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        TextView btnEdit;
        TextView btnDelete;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        LinearLayout lin_img;
    }
}
