/*
 * Fetches one news item by the id passed in the launching intent and shows its title, creation
 * time and HTML body. initData sends the request once. onNext fills the two text views and loads
 * the details, after passing them through HTMLFormat.getNewContent, into the WebView.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Entity.api.GetNewsDetailPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.HTMLFormat;
import com.sylavik.xinfuxinji.Util.ToastShow;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements HttpOnNextListener, View.OnClickListener {

    private TextView mTvDetailtitle;
    private TextView mTvTime;
    /**
     * A WebView, despite the field's name, because the body is HTML.
     */
    private WebView mTvDetail;
    private String id;
    private GetNewsDetailPostApi mGetNewsDetailPostApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mHttpManager =HttpManager.getInstance(this, this);
        // Read before initData, which builds the request from it; getStringExtra gives null when
        // the extra is absent.
        id=getIntent().getStringExtra("id");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title,"最新动态");

        setOnClick(R.id.btn_left,this);
        mTvDetailtitle= (TextView) findViewById(R.id.tv_detailtitle);
        mTvTime= (TextView) findViewById(R.id.tv_time);
        mTvDetail= (WebView) findViewById(R.id.tv_detail);

    }

    @Override
    protected void initData() {
        mGetNewsDetailPostApi=new GetNewsDetailPostApi(id);
        mHttpManager.doHttpDeal(mGetNewsDetailPostApi);
    }

    @Override
    public void onNext(String result, String method) {
        if (method.equals(mGetNewsDetailPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    // "data" is read as a nested object with the keys "title", "create_time" and
                    // "details".
                    JSONObject data = obj.optJSONObject("data");
                    mTvDetailtitle.setText(data.optString("title"));
                    mTvTime.setText(data.optString("create_time"));
                    // The HTML is loaded as a string with no base URL and no history URL, typed
                    // text/html in UTF-8.
                    mTvDetail.loadDataWithBaseURL(null, HTMLFormat.getNewContent(data.optString("details")), "text/html", "UTF-8", null);
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A response that is not valid JSON shows the json_error toast.
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
    }

    @Override
    public void onError(ApiException e) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button only calls onBackPressed.
            case R.id.btn_left:
                onBackPressed();
                break;

        }
    }
}
