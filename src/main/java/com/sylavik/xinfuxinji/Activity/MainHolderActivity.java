/*
 * Hosts the app's four main tabs in one frame and swaps them when a radio button in the bottom
 * menu is checked. The fragments are created once and kept in an array indexed by tab. The check
 * listener replaces the frame's content with the matching fragment and records the checked id. A
 * broadcast receiver, live from onCreate to onDestroy, asks the shop car or user fragment to
 * refresh. A second back press within two seconds clears the stored user id and ends the process.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Entity.api.LoginPostApi;
import com.sylavik.xinfuxinji.Fragment.BaseFragment;
import com.sylavik.xinfuxinji.Fragment.ClassifyFragment;
import com.sylavik.xinfuxinji.Fragment.MainFragment;
import com.sylavik.xinfuxinji.Fragment.MyFragment;
import com.sylavik.xinfuxinji.Fragment.ShopCarFragment;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;

public class MainHolderActivity extends BaseFragmentActivity {

    private final String TAG = MainHolderActivity.class.getSimpleName();
    private FrameLayout layout_main;
    private RadioGroup radio_menu;
    /**
     * Slots 0 to 3 match btn1 to btn4; initFragment fills them before any tab can be checked.
     */
    private BaseFragment[] fragmentArray = new BaseFragment[4];
    private long exitTime;
    /**
     * Id of the last tab swapped in; starts as the first tab.
     */
    private int mCheckId = R.id.btn1;
    private LoginPostApi mLoginPostApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainholder);
        initView();
        regReceiver();
    }

    @Override
    protected void initView() {
        layout_main = (FrameLayout) findViewById(R.id.layout_main);
        radio_menu = (RadioGroup) findViewById(R.id.radio_menu);
        radio_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn1:
                        // Skips the swap when this tab's fragment is already on screen, so
                        // checking it again doesn't rebuild it.
                        if (fragmentArray[0].isVisible()) {
                            return;
                        } else {
                            ft = fm.beginTransaction();
                            ft.replace(R.id.layout_main, fragmentArray[0], fragmentArray[0].getTag());
                            // commitAllowingStateLoss lets the swap go through even if it happens
                            // after the activity's state has been saved.
                            ft.commitAllowingStateLoss();
                            mCheckId = R.id.btn1;
                        }
                        break;

                    case R.id.btn2:
                        if (fragmentArray[1].isVisible()) {
                            return;
                        } else {
                            ft = fm.beginTransaction();
                            ft.replace(R.id.layout_main, fragmentArray[1], fragmentArray[1].getTag());
                            ft.commitAllowingStateLoss();
                            mCheckId = R.id.btn2;
                        }
                        break;

                    case R.id.btn3:
                        if (fragmentArray[2].isVisible()) {
                            return;
                        } else {
                            ft = fm.beginTransaction();
                            ft.replace(R.id.layout_main, fragmentArray[2], fragmentArray[2].getTag());
                            ft.commitAllowingStateLoss();
                            mCheckId = R.id.btn3;
                        }
                        break;

                    case R.id.btn4:
                        if (fragmentArray[3].isVisible()) {
                            return;
                        } else {
                            ft = fm.beginTransaction();
                            ft.replace(R.id.layout_main, fragmentArray[3], fragmentArray[3].getTag());
                            ft.commitAllowingStateLoss();
                            mCheckId = R.id.btn4;
                        }
                        break;
                }
            }
        });
        // The fragments and the fragment manager must exist before radio_menu.check below, because
        // that check fires the listener, which uses both.
        initFragment();
        fm = getSupportFragmentManager();
        // A caller may choose the opening tab with an "index" extra holding a radio button id;
        // without it, the first tab opens.
        int index = getIntent().getIntExtra("index", R.id.btn1);
        radio_menu.check(index);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A mainIndex of 0 sends the user back to the first tab on return; resetting it to -1
        // makes that happen only once per request.
        if (MyApplication.mainIndex == 0) {
            radio_menu.check(R.id.btn1);
            MyApplication.mainIndex = -1;
        }
    }

    private void initFragment() {
        MainFragment fragment1 = new MainFragment();
        ClassifyFragment fragment2 = new ClassifyFragment();
        ShopCarFragment fragment3 = new ShopCarFragment();
        MyFragment fragment4 = new MyFragment();
        fragmentArray[0] = fragment1;
        fragmentArray[1] = fragment2;
        fragmentArray[2] = fragment3;
        fragmentArray[3] = fragment4;
    }

    @Override
    protected void initData() {

    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {//广播监听器
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action maps to one fragment: user info to slot 3 and shop car to slot 2; any
            // other action is ignored.
            if (intent.getAction().equals("refresh_userinfo")) {
                if (fragmentArray[3] != null)
                    fragmentArray[3].refresh(null);//刷新界面
            } else if (intent.getAction().equals("refresh_shopcar")) {
                if (fragmentArray[2] != null)
                    fragmentArray[2].refresh(null);//刷新界面
            }
        }
    };

    private void regReceiver() {//注册广播监听器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_userinfo");
        intentFilter.addAction("refresh_shopcar");
        // Registered in onCreate and released in onDestroy, so the receiver lives exactly as long
        // as this activity.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the hint. E.g. a press at t
            // and another at t+1500 ms exits, but a second press at t+2500 ms only shows the hint
            // again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastShow.getInstance(context).show("再按一次退出程序");
                // 显示消息
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Clearing userId before System.exit means the next launch starts without a stored
                // user.
                PreferenceUtil.writeStr(context,"userId",null);
                System.exit(0);
            }
            // Returning true consumes the back key, so the default finish doesn't run on the first
            // press.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
