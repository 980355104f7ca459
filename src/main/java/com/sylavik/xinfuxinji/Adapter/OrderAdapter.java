/*
 * Shows one row per OrderBean with shop name, status label, goods name, unit price, count, spec,
 * order total and a Glide-loaded picture. The status string picks the label and the text and
 * visibility of two buttons. Click listeners map the same status back to an OrderCallback method
 * and pass the row position. Rows are recycled through a ViewHolder kept as the view tag, so
 * getView rebinds every field on each call.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Bean.OrderBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.DoubleUtil;
import com.sylavik.xinfuxinji.impl.OrderCallback;

import java.util.List;

/**
 * 订单适配器
 */
public class OrderAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<OrderBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * May be null; button clicks then do nothing.
     */
    private OrderCallback callback;

    public OrderAdapter(Context mContext, List<OrderBean> mList, OrderCallback mCallback) {
        this.list = mList;
        this.context = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.callback = mCallback;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // First use of a row: inflate item_order and look up all ten views once into the holder,
        // which later calls read back from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order, null);

            vh.tv_comname = (TextView) convertView.findViewById(R.id.tv_comname);
            vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            vh.tv_subname = (TextView) convertView.findViewById(R.id.tv_subname);
            vh.tv_orderprice = (TextView) convertView.findViewById(R.id.tv_orderprice);
            vh.btn_left = (TextView) convertView.findViewById(R.id.btn_left);
            vh.btn_right = (TextView) convertView.findViewById(R.id.btn_right);
            vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final OrderBean entity = list.get(position);
        vh.tv_comname.setText(entity.companyName);
        // Each listed status code sets the label and both buttons' visibility. Status "10" shows
        // both buttons, with cancel on the left and pay on the right.
        if (entity.status.equals("10")) {                   // 待付款  取消  去付款
            vh.tv_status.setText("待付款");
            vh.btn_left.setVisibility(View.VISIBLE);
            vh.btn_right.setVisibility(View.VISIBLE);
            vh.btn_left.setText("取消");
            vh.btn_right.setText("去付款");
        } else if (entity.status.equals("20")) {            // 待发货  取消订单  申请退款
            vh.tv_status.setText("待发货");
            // Within status "20", the pair pay_method "2" and pay_status "2" turns the single
            // right button into a cancel button; any other pair makes it a refund button. The left
            // button is hidden either way. The click handler below repeats this same test.
            if (entity.pay_method.equals("2") && entity.pay_status.equals("2")) {
                vh.btn_left.setVisibility(View.GONE);
                vh.btn_right.setVisibility(View.VISIBLE);
                vh.btn_right.setText("取消订单");
            } else {
                vh.btn_left.setVisibility(View.GONE);
                vh.btn_right.setVisibility(View.VISIBLE);
                vh.btn_right.setText("申请退款");
            }
        } else if (entity.status.equals("30")) {            // 待收货  申请退款  确认收货
            // Status "30" shows both buttons: refund on the left and confirm receipt on the right.
            vh.tv_status.setText("待收货");
            vh.btn_left.setVisibility(View.VISIBLE);
            vh.btn_right.setVisibility(View.VISIBLE);
            vh.btn_left.setText("申请退款");
            vh.btn_right.setText("确认收货");
        } else if (entity.status.equals("40")) {            // 待评价
            // Status "40" shows only the right button, for writing a review.
            vh.tv_status.setText("待评价");
            vh.btn_left.setVisibility(View.GONE);
            vh.btn_right.setVisibility(View.VISIBLE);
            vh.btn_right.setText("去评价");
        } else if (entity.status.equals("50")) {            // 已完结
            // From "50" on, every listed code only changes the label text and hides both buttons,
            // so these orders offer no action.
            vh.tv_status.setText("已完结");
            vh.btn_left.setVisibility(View.GONE);
            vh.btn_right.setVisibility(View.GONE);
        } else if (entity.status.equals("200")) {            // 待退款
            vh.tv_status.setText("待退款");
            vh.btn_left.setVisibility(View.GONE);
            vh.btn_right.setVisibility(View.GONE);
        } else if (entity.status.equals("210")) {            // 买家填单
            vh.tv_status.setText("买家填单");
            vh.btn_left.setVisibility(View.GONE);
            vh.btn_right.setVisibility(View.GONE);
        } else if (entity.status.equals("220")) {            // 卖家收货
            vh.tv_status.setText("卖家收货");
            vh.btn_left.setVisibility(View.GONE);
            vh.btn_right.setVisibility(View.GONE);
        } else if (entity.status.equals("230")) {            // 已退款
            vh.tv_status.setText("已退款");
            vh.btn_left.setVisibility(View.GONE);
            vh.btn_right.setVisibility(View.GONE);
        } else if (entity.status.equals("400")) {            // 手动取消
            vh.tv_status.setText("手动取消");
            vh.btn_left.setVisibility(View.GONE);
            vh.btn_right.setVisibility(View.GONE);
        } else if (entity.status.equals("404")) {            // 超时取消
            vh.tv_status.setText("超时取消");
            vh.btn_left.setVisibility(View.GONE);
            vh.btn_right.setVisibility(View.GONE);
        } else if (entity.status.equals("600")) {            // 卖家删除
            vh.tv_status.setText("卖家删除");
            vh.btn_left.setVisibility(View.GONE);
            vh.btn_right.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, replacing the one from the row's previous use. It
        // captures this row's entity and position, so a recycled row never reports an old order.
        // On the left button, "10" calls onCancel and "30" calls onRefund; other statuses make no
        // call.
        vh.btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    if (entity.status.equals("10")) {
                        callback.onCancel(position);
                    } else if (entity.status.equals("30")) {
                        callback.onRefund(position);
                    }
                }
            }
        });

        // The mapping mirrors the labels set above. "10" calls onPay. "20" calls onCancel or
        // onRefund by the same pay_method/pay_status test. "30" calls onCheck (confirm receipt)
        // and "40" calls onComment.
        vh.btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    if (entity.status.equals("10")) {
                        callback.onPay(position);
                    } else if (entity.status.equals("20")) {
                        if (entity.pay_method.equals("2") && entity.pay_status.equals("2")) {
                            callback.onCancel(position);
                        } else {
                            callback.onRefund(position);
                        }
                    } else if (entity.status.equals("30")) {
                        callback.onCheck(position);
                    } else if (entity.status.equals("40")) {
                        callback.onComment(position);
                    }
                }
            }
        });

        vh.tv_name.setText(entity.goodsName);
        // Price text is "￥" followed by whatever DoubleUtil.formatPrice returns. The count shows
        // as "×" plus the number, e.g. goodscount 2 gives "×2".
        vh.tv_price.setText("￥" + DoubleUtil.formatPrice(entity.price));
        vh.tv_count.setText("×" + entity.goodscount);
        // Spec is name and value joined by a full-width colon, e.g. attrName "颜色" and attrValue
        // "红" give "颜色：红".
        vh.tv_subname.setText(entity.attrName + "：" + entity.attrValue);
        vh.tv_orderprice.setText("￥" + DoubleUtil.formatPrice(entity.totalprice));

        // Glide loads the picture into the recycled ImageView, centre-cropped. The loading icon
        // shows while the request runs and again if it fails.
        Glide.with(context)
                .load(entity.goodsPictur)
                .centerCrop()
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .into(vh.img_head);

        return convertView;
    }

    /**
     * Holds the row's views. btn_left and btn_right are TextViews used as buttons.
     */
    class ViewHolder {
        private TextView tv_comname, tv_status, tv_name,
                tv_price, tv_count, tv_subname, tv_orderprice, btn_left, btn_right;
        private ImageView img_head;
    }

}
