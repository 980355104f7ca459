/*
 * Lists the cart items on the checkout screen, each with picture, name, quantity, unit price, spec
 * and shop name, using the item_pay_commodity row layout. A shop header block is shown only where
 * the shop name changes from the previous item. Each shop then gets one header as long as its
 * items sit next to each other in the list. Rows are recycled through a ViewHolder stored as the
 * view tag.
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
import com.sylavik.xinfuxinji.Bean.ShopCarCommodityBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.DoubleUtil;

import java.util.List;

/**
 * 结算界面商品适配器
 */
public class PayCommodityAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<ShopCarCommodityBean> list;
    private LayoutInflater inflater;
    private Context context;

    public PayCommodityAdapter(Context mContext, List<ShopCarCommodityBean> mList) {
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
        // On first use of a row, inflate it and cache its seven views. A recycled row reads them
        // back from the tag.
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
        final ShopCarCommodityBean entity = list.get(position);
        vh.tv_name.setText(entity.goodsName);
        // Quantity gets both a "×" prefix and a "件" suffix, e.g. quantity 2 gives "×2件". Price is
        // "￥" plus the formatted goodsprice.
        vh.tv_count.setText("×" + entity.quantity+"件");
        vh.tv_price.setText("￥" + DoubleUtil.formatPrice(entity.goodsprice));
        vh.tv_comname.setText(entity.companyName);
        vh.tv_subname.setText(entity.attrName+"："+entity.attrValue);

        // Loads the item image from img, centre-cropped, with the loading icon as placeholder and
        // on error.
        Glide.with(context)
                .load(entity.img)
                .centerCrop()
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .into(vh.img_head);

        // 同一商家的连续商品只显示一次商家栏
        if (position == 0
                || !entity.companyName.equals(list.get(position - 1).companyName)) {
            // Compares with the previous item's shop name, and position 0 always shows the header.
            // Example: shops A, B, B give headers at rows 0 and 1 but not 2. Setting GONE in the
            // else branch clears a header left visible from the row's previous use.
            vh.lin_in.setVisibility(View.VISIBLE);
        } else {
            vh.lin_in.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holder for the row's views; lin_in is the shop header block toggled above.
     */
    class ViewHolder {
        ImageView img_head;
        TextView tv_name, tv_price, tv_count, tv_subname,tv_comname;
        LinearLayout lin_in;
    }

}
