/*
 * Shows goods as rows with picture, name, price and sales count, recycling rows through a
 * ViewHolder and loading pictures with Glide. A tap on a row's left area starts
 * CommodityDetailActivity with the item's id passed as the "id" extra.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Activity.CommodityDetailActivity;
import com.sylavik.xinfuxinji.Bean.CommodityListBean;
import com.sylavik.xinfuxinji.R;

import java.util.ArrayList;
import java.util.List;

public class CommodityListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference as given; a null list gives zero rows in getCount.
     */
    private List<CommodityListBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public CommodityListAdapter(Context context, List<CommodityListBean> list) {
        this.list = list;
        this.context = context;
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
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only new rows are inflated. Recycled rows return their cached ViewHolder from the tag,
        // which skips the five lookups.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_commoditylist, null);
            vh.img_head_l = (ImageView) convertView.findViewById(R.id.img_head_l);
            vh.tv_name_l = (TextView) convertView.findViewById(R.id.tv_name_l);
            vh.tv_price_l = (TextView) convertView.findViewById(R.id.tv_price_l);
            vh.tv_buy_l = (TextView) convertView.findViewById(R.id.tv_buy_l);
            vh.lin_left = (LinearLayout) convertView.findViewById(R.id.lin_left);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // entity is final so the click listener can capture it. The listener is replaced on each
        // bind, so a recycled row always opens the item it currently shows, never a previous one.
        final CommodityListBean entity = list.get(position);
        Glide.with(context).load(entity.pic)
                .centerCrop().placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .into(vh.img_head_l);
        vh.tv_name_l.setText(entity.goodsName);
        // The price is shown as stored with a "￥" prefix and no formatting, so price 12.5 gives
        // "￥12.5".
        vh.tv_price_l.setText("￥" + entity.price);
        vh.tv_buy_l.setText("销量:" + entity.orderCount);
        vh.lin_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be able to start activities, because the adapter launches the
                // detail screen directly rather than through a callback.
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("id", entity.id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img_head_l;
        TextView tv_name_l;
        TextView tv_price_l;
        TextView tv_buy_l;
        LinearLayout lin_left;
    }
}
