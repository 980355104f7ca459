package com.sylavik.xinfuxinji.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.HTMLFormat;

/**
 * Shows a news body given as HTML text. Extras: "title" goes to the title bar, "contextURL" holds
 * the HTML itself (not a URL).
 */
public class WebViewDataActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview;
    private String mTitle;
    private String mHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_data);
        mTitle = getIntent().getStringExtra("title");
        mHtml = getIntent().getStringExtra("contextURL");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setOnClick(R.id.btn_left, this);
        setText(R.id.tv_title, mTitle);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        // Same rendering as NewsDetailActivity: the HTML is reworked by HTMLFormat and loaded as
        // data, with no base URL.
        webview.loadDataWithBaseURL(null, HTMLFormat.getNewContent(mHtml), "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }
}
