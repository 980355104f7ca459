/*
 * Shows a filter form with an optional pair of money fields and four distance radio buttons, and
 * hands the entries to the callback on submit. The constructor prefills the fields and the checked
 * button from its arguments. Taps on the radio buttons then keep type and mPosition in step, and
 * submit reads both fields plus these two values. Cancel clears the form and reports onCancel.
 * Both buttons close the popup, which reports onDismiss.
 */
package com.sylavik.xinfuxinji.View.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.impl.PopSearchCallback;

public class SearchPopupWindow extends android.widget.PopupWindow {

    public static final String TAG = SearchPopupWindow.class.getSimpleName();

    private Context context;
    private View convertView;

    /**
     * The row with the two money fields, shown only when isShop is true.
     */
    private final LinearLayout mLl_money;
    private PopSearchCallback callback;

    //筛选使用变量
    private EditText mEtMoney1;
    private EditText mEtMoney2;

    /**
     * Used only to clear every check on cancel.
     */
    private RadioGroup radiogroup;
    private RadioButton mBtInstance1;
    private RadioButton mBtInstance2;
    private RadioButton mBtInstance3;
    private RadioButton mBtInstance4;

    /**
     * The chosen distance and its button, taken from the position passed in and changed by a tap.
     */
    private String type = "";
    private int mPosition = 4;
    private TextView mBtCancel;
    private TextView mBtSubmit;

    @SuppressLint("InflateParams")
    public SearchPopupWindow(Context context, final int position, String num1, String num2,
                             final PopSearchCallback callback, int direction, boolean isShop) {
        super(context);
        this.context = context;
        this.callback = callback;

        int w = MyApplication.getIns().getWindowWidth();

        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mLayoutInflater.inflate(R.layout.pop_search, null);

        mLl_money = (LinearLayout) convertView.findViewById(R.id.ll_money);
        mEtMoney1 = (EditText) convertView.findViewById(R.id.et_money1);
        mEtMoney2 = (EditText) convertView.findViewById(R.id.et_money2);
        radiogroup = (RadioGroup) convertView.findViewById(R.id.radiogroup);
        mBtInstance1 = (RadioButton) convertView.findViewById(R.id.bt_instance1);
        mBtInstance2 = (RadioButton) convertView.findViewById(R.id.bt_instance2);
        mBtInstance3 = (RadioButton) convertView.findViewById(R.id.bt_instance3);
        mBtInstance4 = (RadioButton) convertView.findViewById(R.id.bt_instance4);
        mBtCancel = (TextView) convertView.findViewById(R.id.bt_cancel);
        mBtSubmit = (TextView) convertView.findViewById(R.id.bt_submit);

        if (isShop) {
            mLl_money.setVisibility(View.VISIBLE);
        } else {
            mLl_money.setVisibility(View.GONE);
        }

        mEtMoney1.setText(num1);
        mEtMoney2.setText(num2);

        //0-2对应距离选项，其余默认为不限
        mPosition = position;
        // e.g. position 1 checks the second button and sets type to 5km. Position 3, or any other
        // value, checks the fourth button and leaves type empty, while mPosition keeps the value
        // passed in, so 7 stays 7 until a button is tapped.
        if (position == 0) {
            mBtInstance1.setChecked(true);
            type = "3km";
        } else if (position == 1) {
            mBtInstance2.setChecked(true);
            type = "5km";
        } else if (position == 2) {
            mBtInstance3.setChecked(true);
            type = "10km";
        } else if (position == 3) {
            mBtInstance4.setChecked(true);
        } else {
            mBtInstance4.setChecked(true);
        }

        // These are click listeners, not a checked-change listener, so the setChecked calls above
        // do not run them. That is why the constructor sets type itself.
        mBtInstance1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = 0;
                type = "3km";
            }
        });
        mBtInstance2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = 1;
                type = "5km";
            }
        });
        mBtInstance3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = 2;
                type = "10km";
            }
        });
        mBtInstance4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth button sets type to empty, matching the constructor's branches for
                // position 3 and above.
                mPosition = 3;
                type = "";
            }
        });

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets the form to its default: empty money fields, focus in the first
                // field, and the fourth button checked. mPosition is left as it was.
                mEtMoney1.setText("");
                mEtMoney2.setText("");
                mEtMoney1.requestFocus();
                // clearCheck followed by setChecked leaves the fourth button as the only checked
                // one.
                radiogroup.clearCheck();

                mBtInstance4.setChecked(true);
                type = "";
                // onCancel comes before dismiss, so the callback sees onCancel and then onDismiss.
                callback.onCancel();
                dismiss();
            }
        });

        mBtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The money values are passed as raw text, so empty or non-numeric input reaches
                // the callback unchanged. type is 3km, 5km, 10km or empty.
                callback.onSubmit(mEtMoney1.getText().toString(), mEtMoney2.getText().toString(), type, mPosition);
                dismiss();
            }
        });

        convertView.setBackgroundResource(direction);
        this.setContentView(convertView);
        // The full window width, with the height following the content.
        this.setWidth(w);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // onShow runs after the window is shown. The other showAsDropDown overloads are not
        // overridden here.
        callback.onShow();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        callback.onShow();
    }

    @Override
    public void dismiss() {
        // onDismiss is reported before closing, on every call, including the ones from the cancel
        // and submit buttons.
        callback.onDismiss();
        super.dismiss();
    }

}
