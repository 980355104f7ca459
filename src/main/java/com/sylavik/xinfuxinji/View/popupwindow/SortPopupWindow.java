/*
 * Shows a single list of options over the full window width and reports which row was tapped. The
 * adapter highlights the passed selection. A tap hands its index to the callback and closes the
 * popup, and the show and dismiss overrides notify the same callback.
 */
package com.sylavik.xinfuxinji.View.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylavik.xinfuxinji.Adapter.SortAdapter;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Bean.SpCategory;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.impl.PopGeneralCallback;

import java.util.ArrayList;
import java.util.List;

public class SortPopupWindow extends android.widget.PopupWindow {

    public static final String TAG = SortPopupWindow.class.getSimpleName();

    /**
     * Drawable resource ids for the direction argument, which the constructor applies as the
     * content view's background.
     */
    public static final int location_top = R.drawable.bg_pop_top;
    public static final int location_bottom = R.drawable.bg_pop_bottom;

    private Context context;
    private View convertView;

    private List<SpCategory> datalist = new ArrayList<SpCategory>();
    private SortAdapter adapter;

    private ListView listview;

    private PopGeneralCallback callback;

    /**
     * selectposition is passed only to the adapter. Unlike the classify popup, the list is not
     * scrolled to it.
     */
    public SortPopupWindow(Context context, final List<SpCategory> dataList, int selectposition, PopGeneralCallback callback, int direction) {
        super(context);
        this.context = context;
        this.datalist = dataList;
        this.callback = callback;

        int w = MyApplication.getIns().getWindowWidth();

        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mLayoutInflater.inflate(R.layout.pop_sort, null);
        listview = (ListView) convertView.findViewById(R.id.listview);

        adapter = new SortAdapter(context, dataList, selectposition);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the row index is reported, not the item. Closing right after means one tap
                // both picks an option and dismisses the popup.
                callback.onItemClickListener(position);
                dismiss();
            }
        });

        convertView.setBackgroundResource(direction);
        this.setContentView(convertView);
        this.setWidth(w);
        // The height wraps the list content, so it follows the number of rows instead of a fixed
        // share of the window.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(000000);//0x00000000
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // onShow runs after the window is shown, and only through this method and the one-argument
        // showAsDropDown.
        callback.onShow();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        callback.onShow();
    }

    @Override
    public void dismiss() {
        // onDismiss is called before the window closes, including after each row tap.
        callback.onDismiss();
        super.dismiss();
    }

}
