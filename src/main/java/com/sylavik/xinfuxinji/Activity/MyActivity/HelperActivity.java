/*
 * Shows the help-centre list in a pull-to-refresh list view, loading it from the server ten items
 * per page. initData builds the adapter over dataList and sends page 1. Pull-to-refresh clears
 * dataList and sends page 1 again, while load-more raises page and sends the next one. Every
 * answer reaches onNext, which stops both spinners, checks for status 1 and appends the parsed
 * HelpBean list to dataList, so pages pile up in the order they arrive. One GetHelpListApi object
 * is reused for every request, and its page field is rewritten before each send.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Adapter.HelpAdapter;
import com.sylavik.xinfuxinji.Bean.HelpBean;
import com.sylavik.xinfuxinji.Entity.api.GetHelpListApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperActivity extends BaseActivity implements View.OnClickListener,HttpOnNextListener{

    private String TAG = HelperActivity.class.getSimpleName();
    private BaseListView mListview;
    private SwipeRefreshLayout swipe_container;
    private HelpAdapter mAdapter;
    /**
     * Backs the adapter directly, so a change made here shows only after notifyDataSetChanged.
     */
    private ArrayList<HelpBean> dataList = new ArrayList<>();
    private GetHelpListApi mGetHelpListApi;
    /**
     * Page last requested, counting from 1; load-more raises it, refresh resets it, and onError
     * lowers it after a later page fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title,"帮助中心");
        setOnClick(R.id.btn_left,this);
        // Registers this activity as the listener, so results come back through onNext and
        // onError.
        mHttpManager = HttpManager.getInstance(this, this);
        mListview = (BaseListView) findViewById(R.id.listview);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request empties the list at once, so the
                // page-1 answer is not appended after old rows.
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                // The page number travels as text on the request; after two loads, for example,
                // page is 3 and the request carries "3".
                mGetHelpListApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mGetHelpListApi);
            }
        });
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                page++;
                mGetHelpListApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mGetHelpListApi);
            }
        });

    }

    @Override
    protected void initData() {
        mAdapter = new HelpAdapter(mContext,dataList);
        mListview.setAdapter(mAdapter);
        // Starts at page "1" with ten rows per page, matching the initial value of the page
        // counter.
        mGetHelpListApi = new GetHelpListApi("1","10");
        mHttpManager.doHttpDeal(mGetHelpListApi);
    }

    @Override
    public void onNext(String result, String method) {
        // Both spinners stop before parsing, so they end even when the answer reports an error or
        // fails to parse.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        if (method.equals(mGetHelpListApi.getMethod())){
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message =obj.optString("showMessage");
                if (code == 1){
                    String data =obj.optString("data");
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type, so Gson builds HelpBean
                    // objects instead of untyped maps.
                    Type listtype = new TypeToken<ArrayList<HelpBean>>() {}.getType();
                    dataList.addAll((List<HelpBean>)gson.fromJson(data,listtype));
                    mAdapter.notifyDataSetChanged();
                }else {
                    // Any status other than 1 shows the server's own showMessage text.
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(ApiException e) {
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        // A failed load-more asks for the same page again next time.
        if (page > 1) page--;
        ToastShow.getInstance(mContext).show(R.string.json_error);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                onBackPressed();
                break;
        }

    }
}
