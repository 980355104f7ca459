package com.sylavik.xinfuxinji.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;

/**
 * Comes after the splash. On the first start it shows the guide once; "立即体验" sets the
 * not_frist_in flag and enters the app. On later starts it goes straight to MainHolderActivity.
 * Either way the extras WelcomeActivity passed on (e.g. a push payload) go along.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceUtil.readBool(mContext, Constant.APP_INFO.NOT_FIRST_IN)) {
            goMain();
            return;
        }
        setContentView(R.layout.activity_guide);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setOnClick(R.id.bt_start, this);
    }

    @Override
    protected void initData() {

    }

    private void goMain() {
        mIntent = new Intent(mContext, MainHolderActivity.class);
        if (getIntent().getExtras() != null) {
            mIntent.putExtras(getIntent().getExtras());
        }
        startActivity(mIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                PreferenceUtil.writeBool(mContext, Constant.APP_INFO.NOT_FIRST_IN, true);
                goMain();
                break;
        }
    }
}
