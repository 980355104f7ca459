/*
 * Confirms a placed order by showing the total passed in, then lets the user go back or look at
 * orders. The "type" extra decides whether the order button opens the order list or just goes
 * back.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylavik.xinfuxinji.Activity.MyActivity.MyOrderActivity;
import com.sylavik.xinfuxinji.R;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    public static final String TYPE_FIRST = "1";//支付成功之后去查看订单
    public static final String TYPE_SECOND = "2";//支付成功之后直接返回
    private String totalprice;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        totalprice = getIntent().getStringExtra("totalprice");
        type = getIntent().getStringExtra("type");
        initView();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title,"下单成功");
        setOnClick(R.id.btn_left,this);
        setOnClick(R.id.btn_myorder,this);
        setOnClick(R.id.btn_over,this);
        // The price arrives as a string and gets a yuan-sign prefix, e.g. "25.00" shows as ￥25.00.
        setText(R.id.tv_price,"￥" + totalprice);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
            // The back arrow and the done button take the same path.
            case R.id.btn_over:
                onBackPressed();
                break;
            case R.id.btn_myorder:
                // Type "1" opens the order list with defaut_position 2 and closes this screen, so
                // back skips it; any other type acts like the back button.
                if(type.equals(TYPE_FIRST)){
                    mIntent = new Intent(mContext, MyOrderActivity.class);
                    mIntent.putExtra("defaut_position",2);
                    startActivity(mIntent);
                    finish();
                }else{
                    onBackPressed();
                }

                break;
        }
    }
}
