/*
 * Shows a menu of five forum categories, each opening ForumActivity with its own category id and
 * title. initView wires every button to onClick, and onClick picks the extras by the clicked
 * view's id.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.R;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "聊天社区论坛");
        setOnClick(R.id.btn_left, this);

        // Each of these five buttons maps in onClick to one classifyId and title pair.
        setOnClick(R.id.bt_friends, this);
        setOnClick(R.id.bt_love, this);
        setOnClick(R.id.bt_findjob, this);
        setOnClick(R.id.bt_find, this);
        setOnClick(R.id.bt_carpool, this);

    }

    @Override
    protected void initData() {
    }

    /**
     * Each branch passes two string extras, under the keys classifyId and title, to ForumActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.bt_friends:
                // mIntent is rebuilt on each click, so extras from an earlier click never carry
                // over to the next screen.
                mIntent = new Intent(mContext, ForumActivity.class);
                mIntent.putExtra("classifyId", "10");
                mIntent.putExtra("title", "交友");
                startActivity(mIntent);
                break;
            case R.id.bt_love:
                mIntent = new Intent(mContext, ForumActivity.class);
                mIntent.putExtra("classifyId", "20");
                mIntent.putExtra("title", "恋爱");
                startActivity(mIntent);
                break;
            case R.id.bt_findjob:
                mIntent = new Intent(mContext, ForumActivity.class);
                mIntent.putExtra("classifyId", "30");
                mIntent.putExtra("title", "求职招聘");
                startActivity(mIntent);
                break;
            case R.id.bt_find:
                mIntent = new Intent(mContext, ForumActivity.class);
                mIntent.putExtra("classifyId", "40");
                mIntent.putExtra("title", "失误找寻");
                startActivity(mIntent);
                break;
            case R.id.bt_carpool:
                mIntent = new Intent(mContext, ForumActivity.class);
                mIntent.putExtra("classifyId", "50");
                mIntent.putExtra("title", "拼车");
                startActivity(mIntent);
                break;
        }
    }
}
