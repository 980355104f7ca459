/*
 * Lists the goods of one order, each with picture, name, quantity, unit price, spec and shop name,
 * using the item_pay_commodity row layout. The shop header block lin_in shows only on the first
 * item of each run of consecutive items from the same shop. The list therefore needs items grouped
 * by shop for each shop to get exactly one header. Rows are recycled through a ViewHolder kept as
 * the view tag.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Bean.OrderDetailBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.DoubleUtil;

import java.util.List;

/**
 * 订单商品适配器
 */
public class OrderCommodityAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<OrderDetailBean.OrderCommodityBean> list;
    private LayoutInflater inflater;
    private Context context;

    public OrderCommodityAdapter(Context mContext, List<OrderDetailBean.OrderCommodityBean> mList) {
        this.list = mList;
        this.context = mContext;
        this.inflater = LayoutInflater.from(mContext);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates the row and finds its views once; later calls for a recycled row read them back
        // from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pay_commodity, null);

            vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            vh.tv_subname = (TextView) convertView.findViewById(R.id.tv_subname);
            vh.tv_comname = (TextView) convertView.findViewById(R.id.tv_comname);
            vh.lin_in = (LinearLayout) convertView.findViewById(R.id.lin_in);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final OrderDetailBean.OrderCommodityBean entity = list.get(position);
        vh.tv_name.setText(entity.goodsname);
        // Quantity shows as "×" plus the number, e.g. quantity 3 gives "×3". Price is "￥" plus
        // DoubleUtil.formatPrice of the unit price.
        vh.tv_count.setText("×" + entity.quantity);
        vh.tv_price.setText("￥" + DoubleUtil.formatPrice(entity.price));
        vh.tv_comname.setText(entity.companyName);

        // Centre-cropped picture from pic_url, with the loading icon shown while loading and on
        // failure.
        Glide.with(context)
                .load(entity.pic_url)
                .centerCrop()
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .into(vh.img_head);

        // 同一商家的连续商品只显示一次商家栏
        if (position == 0
                || !entity.companyName.equals(list.get(position - 1).companyName)) {
            // The header shows when the shop name differs from the previous item's. Checking
            // position == 0 first keeps list.get(-1) from being reached. Example: shops A, A, B, A
            // give headers at rows 0, 2 and 3, and none at row 1. Both branches set visibility
            // because a recycled row may still have the other state.
            vh.lin_in.setVisibility(View.VISIBLE);
        } else {
            vh.lin_in.setVisibility(View.GONE);
        }

        // Spec label is attr_name and avalue joined by a full-width colon.
        vh.tv_subname.setText(entity.attr_name + "：" + entity.avalue);

        return convertView;
    }

    /**
     * Holder for the row's views; lin_in is the shop header block.
     */
    class ViewHolder {
        ImageView img_head;
        TextView tv_name, tv_price, tv_count, tv_subname,tv_comname;
        LinearLayout lin_in;
    }

}
