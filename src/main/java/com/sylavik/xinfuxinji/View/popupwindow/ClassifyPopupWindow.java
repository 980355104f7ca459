/*
 * Shows a two-level category picker in a popup: the left list holds parent categories and the
 * right list holds the subcategories of the selected parent. The constructor fills both lists from
 * the selections passed in. A parent tap swaps the right list's data through the shared
 * mSubclassify field, which the right list's tap handler then reads. Only a subcategory tap closes
 * the popup. The callback hears of each parent tap, each subcategory choice with its id, and the
 * show and dismiss calls made through the overrides below.
 */
package com.sylavik.xinfuxinji.View.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylavik.xinfuxinji.Adapter.ClassifyChildAdapter;
import com.sylavik.xinfuxinji.Adapter.SortAdapter;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Bean.SpCategory;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.impl.PopClassifyCallback;

import java.util.ArrayList;
import java.util.List;

public class ClassifyPopupWindow extends android.widget.PopupWindow {

    public static final String TAG = ClassifyPopupWindow.class.getSimpleName();

    /**
     * Drawable resource ids for the direction argument, which the constructor sets as the content
     * view's background.
     */
    public static final int location_top = R.drawable.bg_pop_top;
    public static final int location_bottom = R.drawable.bg_pop_bottom;

    private Context context;
    private View convertView;

    private List<SpCategory> datalist1 = new ArrayList<SpCategory>();
    /**
     * Children of the currently selected parent. It is replaced on each parent tap so the right
     * list's click handler indexes the same list the right adapter shows.
     */
    private List<SpCategory> mSubclassify = new ArrayList<SpCategory>();
    private ClassifyChildAdapter adapter;
    private SortAdapter adapter1;

    private ListView listview1;
    private ListView listview2;

    private PopClassifyCallback callback;

    /**
     * selectposition1 must index dataList1, or the get call below throws. selectposition2 indexes
     * that parent's subclassify list and is only passed on to the adapter and to setSelection.
     */
    public ClassifyPopupWindow(Context context, final List<SpCategory> dataList1, int selectposition1, int selectposition2, PopClassifyCallback callback, int direction) {
        super(context);
        this.context = context;
        this.datalist1 = dataList1;
        this.callback = callback;

        int h = MyApplication.getIns().getWindowHeight();
        int w = MyApplication.getIns().getWindowWidth();

        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mLayoutInflater.inflate(R.layout.pop_classify, null);
        listview1 = (ListView) convertView.findViewById(R.id.listview1);
        listview2 = (ListView) convertView.findViewById(R.id.listview2);

        adapter = new ClassifyChildAdapter(context, dataList1, selectposition1);
        listview1.setAdapter(adapter);
        // setSelection scrolls each list so the preselected row is in view when the popup opens.
        listview1.setSelection(selectposition1);

        //默认值
        mSubclassify = dataList1.get(selectposition1).subclassify;
        adapter1 = new SortAdapter(context, mSubclassify, selectposition2);
        listview2.setAdapter(adapter1);
        listview2.setSelection(selectposition2);

        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A parent tap keeps the popup open: the highlight moves, the callback gets the
                // parent index, and the right list is reloaded.
                adapter.setSelectIndex(position);
                callback.onClassifyClickListener(position);
                adapter.notifyDataSetChanged();

                //刷新右侧列表
                mSubclassify = dataList1.get(position).subclassify;
                // -1 is passed instead of a subcategory index, so switching from parent 0 to
                // parent 2 carries no old subcategory selection over.
                adapter1.setData(mSubclassify, -1);
            }
        });

        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is looked up in the list the right adapter currently shows, so the id
                // belongs to a subcategory of the last tapped parent.
                final SpCategory mSpCategory = mSubclassify.get(position);
                callback.onSubclassifyClickListener(position, mSpCategory.getId());
                dismiss();
            }
        });

        convertView.setBackgroundResource(direction);
        this.setContentView(convertView);
        this.setWidth(w);
        // A third of the window height, e.g. 640 px for a 1920 px window, while the width is the
        // full window width.
        this.setHeight(h / 3);
        ColorDrawable dw = new ColorDrawable(000000);//0x00000000
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // onShow runs after the window is shown. The other showAsDropDown overloads are not
        // overridden here and do not call it.
        callback.onShow();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        callback.onShow();
    }

    @Override
    public void dismiss() {
        // onDismiss is called before the window closes and on every call, including those made by
        // the subcategory tap handler.
        callback.onDismiss();
        super.dismiss();
    }

}
