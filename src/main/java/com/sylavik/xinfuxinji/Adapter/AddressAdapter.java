/*
 * Binds receipt-address beans to rows showing name, phone, area plus street, and a marker for the
 * default address. getView inflates item_address only for new rows and caches its views in a
 * ViewHolder. On every call it rebinds the text, the default styling and three click listeners.
 * The buttons change nothing themselves: each passes the row position to the
 * ReceiptAddressCallback, which has to act on the data and refresh the list.
 */
package com.sylavik.xinfuxinji.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Bean.ReceiptAddressBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.impl.ReceiptAddressCallback;

import java.util.List;

/**
 * 地址列表
 */

public class AddressAdapter extends BaseAdapter {
    /**
     * The caller's reference is kept, not copied, so changes made through it appear once the
     * adapter is notified.
     */
    private List<ReceiptAddressBean> list;
    private Context context;
    private LayoutInflater inflater;
    private ReceiptAddressCallback callback;

    public AddressAdapter(Context context, List<ReceiptAddressBean> list, ReceiptAddressCallback callback) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an exception.
        return list != null ? list.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable once items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // convertView is null only for a fresh row. Recycled rows already carry a ViewHolder in
        // their tag, which skips the inflate and the eight lookups.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_address, null);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.btn_check = (TextView) convertView.findViewById(R.id.btn_check);
            vh.btn_edit = (TextView) convertView.findViewById(R.id.btn_edit);
            vh.btn_delete = (TextView) convertView.findViewById(R.id.btn_delete);
            vh.img_check = (ImageView) convertView.findViewById(R.id.img_check);
            vh.img_check2 = (ImageView) convertView.findViewById(R.id.img_check2);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ReceiptAddressBean entity = list.get(position);
        vh.tv_name.setText(entity.name);
        vh.tv_phone.setText(entity.cellphone);
        // Area and street are joined by four spaces, e.g. areaValue "A" and address "B" give "A
        // B".
        vh.tv_content.setText(entity.areaValue + "    " + entity.address);

        // Only isdefault == 1 counts as default; any other value gets the grey styling. Both
        // branches set the label, colour, second icon and image, so a recycled row never keeps the
        // previous row's state.
        if (entity.isdefault == 1) {
            vh.btn_check.setText("默认地址");
            vh.btn_check.setTextColor(context.getResources().getColor(R.color.bg_main));
            vh.img_check2.setVisibility(View.VISIBLE);
            vh.img_check.setImageResource(R.drawable.moren);
        } else {
            vh.btn_check.setText("设为默认地址");
            vh.btn_check.setTextColor(context.getResources().getColor(R.color.grey2));
            vh.img_check2.setVisibility(View.GONE);
            vh.img_check.setImageResource(R.drawable.moren_g);
        }

        // Listeners are replaced on every bind so the captured position matches the row now shown.
        // The null check lets the adapter run without a callback.
        vh.btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCheck(position);
                }

            }
        });
        vh.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onEdit(position);
                }
            }
        });
        vh.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDelete(position);

                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_content;
        private TextView btn_check;
        private TextView btn_edit;
        private TextView btn_delete;
        private ImageView img_check;
        private ImageView img_check2;
    }
}
