/*
 * Loads a list of tool entries from the server once on start and opens one entry's web page when
 * the matching button is tapped. initData creates the HTTP manager with this activity as listener
 * and sends the single request. onNext appends the parsed entries to dataList, and onClick then
 * reads them by position, so the server's order decides which page each button opens.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.SingleWebviewActivity;
import com.sylavik.xinfuxinji.Bean.ToolBean;
import com.sylavik.xinfuxinji.Entity.api.GetToolListPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeInquiryActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {


    private GetToolListPostApi mGetToolListPostApi;
    /**
     * The list is only appended to, and only one request is sent per activity, so it holds the
     * entries of that one response.
     */
    private List<ToolBean> dataList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_inquiry);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "生活服务查询");

        setOnClick(R.id.btn_left, this);
        setOnClick(R.id.bt_flight, this);
        setOnClick(R.id.bt_bus, this);
        setOnClick(R.id.bt_illegal, this);
    }

    @Override
    protected void initData() {
        // The manager is created here, just before the only request is sent through it.
        mHttpManager =HttpManager.getInstance(this, this);
        // The arguments are fixed. Only this one request is made, and no further page is ever
        // asked for.
        mGetToolListPostApi=new GetToolListPostApi("20","1","10");
        mHttpManager.doHttpDeal(mGetToolListPostApi);
    }

    @Override
    public void onNext(String result, String method) {
        if (method.equals(mGetToolListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // Only status 1 counts as success; a missing status reads as 0 and shows
                // "showMessage" instead.
                if (code == 1) {
                    String data = obj.optString("data");

                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<ToolBean>>() {
                    }.getType();
                    List<ToolBean> parsed = gson.fromJson(data, listtype);
                    // Gson gives null for an empty "data", which adds no entries.
                    if (parsed != null) dataList.addAll(parsed);
                } else {
                    ToastShow.getInstance(mContext).show(message);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        // After a failure dataList stays empty, so the three buttons do nothing.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            // Buttons map to entries by position: flight opens entry 0, bus entry 1 and illegal
            // entry 2. A button whose entry has not arrived (list not loaded or failed) does
            // nothing.
            case R.id.bt_flight:
                if (dataList.size() < 1) break;
                mIntent = new Intent(mContext, SingleWebviewActivity.class);
                mIntent.putExtra("url", dataList.get(0).url);
                startActivity(mIntent);
                break;
            case R.id.bt_bus:
                if (dataList.size() < 2) break;
                mIntent = new Intent(mContext, SingleWebviewActivity.class);
                mIntent.putExtra("url", dataList.get(1).url);
                startActivity(mIntent);
                break;
            case R.id.bt_illegal:
                if (dataList.size() < 3) break;
                mIntent = new Intent(mContext, SingleWebviewActivity.class);
                mIntent.putExtra("url", dataList.get(2).url);
                startActivity(mIntent);
                break;

        }
    }
}
