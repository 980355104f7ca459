/*
 * Shows commodity search results in a paged grid that can be pulled to refresh and scrolled to
 * load more. onCreate reads the search text from the "content" extra, then initView wires the
 * gestures and initData builds the adapter and a single CommodityListPostApi for page 1 and sends
 * it. Each reply reaches onNext, which appends the parsed items to dataList, the list the adapter
 * was given, and then notifies the adapter. Refresh and load-more resend that same request object
 * with only its page changed. onError winds page back so a failed page can be asked for again.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.CommodityDetailActivity;
import com.sylavik.xinfuxinji.Adapter.CommodityListAdapter;
import com.sylavik.xinfuxinji.Bean.CommodityListBean;
import com.sylavik.xinfuxinji.Entity.api.CommodityListPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseGridView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SearchActivity
 * @Description: 搜索界面
 */

public class SearchActivity extends BaseActivity implements HttpOnNextListener, View.OnClickListener {

    /**
     * Current 1-based page: load-more raises it before sending, refresh sets it back to 1, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    private SwipeRefreshLayout swipe_container;
    private BaseGridView gridview;
    private CommodityListAdapter mAdapter;
    /**
     * Held as a string because the request constructor takes each of its arguments as a string; it
     * is the last argument.
     */
    private String pageSize = "10";
    /**
     * Handed to the adapter when it is built; the activity changes this list in place and then
     * calls notifyDataSetChanged so the grid follows.
     */
    private List<CommodityListBean> dataList = new ArrayList<>();
    private CommodityListPostApi mCommodityListPostApi;
    /**
     * Search text from the "content" extra, null if the extra is absent, passed into the request
     * unchanged.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search1);
        // This activity, which implements HttpOnNextListener, is handed to the manager so replies
        // come back through onNext and onError.
        mHttpManager = HttpManager.getInstance(this, this);
        content = getIntent().getStringExtra("content");
        // initView must run first because initData uses the views it finds. The listeners it sets
        // read mCommodityListPostApi and mAdapter, which are only created in initData, so both
        // calls finish here before any gesture can fire.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "搜索");
        setOnClick(R.id.btn_left, this);
        gridview = (BaseGridView) findViewById(R.id.gridview);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                page++;
                //加载更多
                // The same request object is reused. Only its page changes, so the other
                // parameters stay as first built.
                mCommodityListPostApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mCommodityListPostApi);
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//下拉刷新
                // Clear before asking for page 1 so that the results replace the list instead of
                // being added to it. The grid is told at once, so it shows no rows that are gone.
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                mCommodityListPostApi.page = "1";
                mHttpManager.doHttpDeal(mCommodityListPostApi);
            }
        });
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
    }

    @Override
    protected void initData() {
        mAdapter = new CommodityListAdapter(mContext, dataList);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(mContext, CommodityDetailActivity.class);
                // position indexes dataList directly, since that list is what the adapter shows.
                mIntent.putExtra("id", dataList.get(position).id);
                startActivity(mIntent);
            }
        });
        //接口调用
        mCommodityListPostApi = new CommodityListPostApi("", "", "", content, "0", "", "", "", "", "", "1", pageSize);
        mHttpManager.doHttpDeal(mCommodityListPostApi);
    }

    @Override
    public void onNext(String result, String method) {
        // Both indicators are stopped before the method check, so every reply ends the spinner
        // even if it is not parsed.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        if (method.equals(mCommodityListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                // optInt gives 0 when status is missing or not a number, so such a reply goes to
                // the else branch and shows showMessage, which optString gives as "" if absent.
                int code = obj.optInt("status");// 1 成功
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    // optString turns a JSON null into the text "null", so a reply with data: null
                    // skips parsing and shows no toast, but the adapter is still notified below.
                    if (!"null".equals(data)) {
                        Gson gson = new Gson();
                        List<CommodityListBean> list = new ArrayList<>();
                        Type listtype = new TypeToken<ArrayList<CommodityListBean>>() {
                        }.getType();
                        List<CommodityListBean> parsed = gson.fromJson(data, listtype);
                        if (parsed != null) list.addAll(parsed);
                        // A non-empty page is appended: if 20 rows are shown and page 3 brings 10,
                        // dataList grows to 30.
                        if (list.size() > 0) {
                            dataList.addAll(list);
                        } else {
                            // An empty result on page 1 means the search found nothing; on a later
                            // page it means there is nothing more to load.
                            if (page == 1) {
                                ToastShow.getInstance(mContext).show(R.string.nodata);
                            } else {
                                ToastShow.getInstance(mContext).show(R.string.nomore);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        // A failed load-more steps page back, so the next load asks for the same page again.
        if (page > 1) page--;
        ToastShow.getInstance(mContext).show(R.string.json_error);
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
