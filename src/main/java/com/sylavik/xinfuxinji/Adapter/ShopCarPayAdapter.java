/*
 * Shows one row per shop with its name, chosen-item count and total price read from
 * ShopCarShopBean, plus a pay button. Tapping pay hands that row's companyId to
 * ShopCarPayCallback.onPay.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Bean.ShopCarShopBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.impl.ShopCarPayCallback;

import java.util.List;

/**
 * 购物车商家列表
 */
public class ShopCarPayAdapter extends BaseAdapter {

    //上下文
    private Context context;
    //数据源
    private List<ShopCarShopBean> list;
    //用于填充布局文件
    private LayoutInflater inflater;
    //支付按钮回调
    private ShopCarPayCallback callback;

    /**
     * The list is kept by reference; a null list gives zero rows in getCount.
     */
    public ShopCarPayAdapter(Context context,
                             List<ShopCarShopBean> list,
                             ShopCarPayCallback callback){
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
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

        final ViewHolder vh;
        // A row is inflated only when no recycled view is passed in; otherwise the holder from the
        // tag is reused.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_shopcar_pay, null);
            vh.tv_compname = (TextView) convertView.findViewById(R.id.tv_compname);
            vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            vh.btn_pay = (TextView) convertView.findViewById(R.id.btn_pay);
            convertView.setTag(vh);
        } else{
            vh = (ViewHolder) convertView.getTag();
        }

        final ShopCarShopBean entity = list.get(position);
        //商家名称
        vh.tv_compname.setText(entity.companyName);
        //件数和总价
        vh.tv_price.setText(entity.count + "件商品" +
                "                共" +
                entity.price + "元");
        //支付点击
        vh.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, tapping pay does nothing.
                if(callback != null){
                    callback.onPay(entity.companyId);
                }
            }
        });

        return convertView;
    }

    class ViewHolder{
        private TextView tv_compname;
        private TextView tv_price;
        private TextView btn_pay;
    }

}
