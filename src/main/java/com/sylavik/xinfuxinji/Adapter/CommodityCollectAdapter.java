/*
 * Lists collected entries in rows that can be swiped, wrapping each inflated
 * item_commodity_collect layout in a SliderView. getView binds either a rating-and-address layout
 * or a price-and-sales layout depending on collect_type, then loads the picture with Glide. Delete
 * clicks go to the CommodityCollectCallback by position, after which shrink is called on that row.
 * setData swaps the whole list and redraws.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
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
import com.sylavik.xinfuxinji.Bean.CollectBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.DoubleUtil;
import com.sylavik.xinfuxinji.View.SliderView;
import com.sylavik.xinfuxinji.impl.CommodityCollectCallback;

import java.util.List;

public class CommodityCollectAdapter extends BaseAdapter {
    private List<CollectBean> list;
    private Context context;
    private LayoutInflater inflater;
    private CommodityCollectCallback callback;

    public CommodityCollectAdapter(Context context, List<CollectBean> list, CommodityCollectCallback callback) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    /**
     * Replaces the reference rather than merging, then redraws; a null list shows no rows.
     */
    public void setData(List<CollectBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, including one passed to setData, yields zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The cast relies on every recycled view coming from this adapter, which only ever returns
        // SliderView rows.
        SliderView slideView = (SliderView) convertView;
        ViewHolder holder;
        if (slideView == null) {
            View itemView = inflater.inflate(R.layout.item_commodity_collect, null);
            slideView = new SliderView(context);
            slideView.setContentView(itemView);
            // The holder is built from the SliderView rather than from itemView, so its lookups
            // search the whole row, not only the inflated item.
            holder = new ViewHolder(slideView);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }
        final CollectBean entity = list.get(position);

        // collect_type "10" shows a rating and an address; any other value shows price and sales
        // count. collect_type must be non-null. Rows are recycled across the two tabs, so each
        // branch sets the views the other one hides or recolours.
        if (entity.collect_type.equals("10")) {
            holder.mLlRatingbar.setVisibility(View.VISIBLE);
            // score must parse as a whole number: "4" gives four stars and the text "4分", while
            // null or empty falls back to zero. A value such as "4.5" makes parseInt throw.
            if (!TextUtils.isEmpty(entity.score)) {
                holder.mRatingbar.setRating(Integer.parseInt(entity.score));
                holder.mTvComment.setText(entity.score + "分");
            }else {
                holder.mRatingbar.setRating(0);
                holder.mTvComment.setText("0分");
            }
            holder.tv_sales.setVisibility(View.GONE);
            holder.tv_money.setText(entity.address);
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.grey3));
        } else {
            holder.mLlRatingbar.setVisibility(View.GONE);
            holder.tv_sales.setVisibility(View.VISIBLE);
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.orangered));

            holder.tv_money.setText("￥" + DoubleUtil.formatPrice(entity.price));
            holder.tv_sales.setText("已售 " + entity.orderCount);
        }
        holder.tv_name.setText(entity.title);

        // The picture is reloaded on every bind, so a recycled row's old image is replaced,
        // showing the loading icon until the load finishes or fails.
        Glide.with(context).load(entity.url)
                .centerCrop().placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .into(holder.img_head);

        final SliderView finalSlideView = slideView;
        // Unlike the listeners in the other adapters, this one has no null check, so this adapter
        // needs a non-null callback. The callback runs first with the position, then shrink is
        // called on the row captured through finalSlideView, because slideView itself is not
        // final.
        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDelete(position);
                finalSlideView.shrink();
            }
        });
        return slideView;
    }


    /**
     * The rating views are private but getView can still reach them, because the holder is an
     * inner class of the adapter.
     */
    public class ViewHolder {
        public ImageView img_head;
        public TextView tv_name;
        public TextView tv_sales;
        public TextView tv_money;
        public ViewGroup deleteHolder;
        private LinearLayout mLlRatingbar;
        private AppCompatRatingBar mRatingbar;
        private TextView mTvComment;

        public ViewHolder(View view) {
            img_head = (ImageView) view.findViewById(R.id.img_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_sales = (TextView) view.findViewById(R.id.tv_sales);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
            mLlRatingbar = (LinearLayout) view.findViewById(R.id.ll_ratingbar);
            mRatingbar = (AppCompatRatingBar) view.findViewById(R.id.ratingbar);
            mTvComment = (TextView) view.findViewById(R.id.tv_comment);
        }
    }


}
