/*
 * Shows a paged grid of commodities whose source depends on the "title" extra. When the title is
 * "一元夺宝", the list comes from a CommodityListPostApi built with fixed filters and the stored
 * coordinates; any other title uses a MainCommodityPostApi. initData builds both requests but
 * sends only the chosen one, and refresh and load-more pick the same one by the same title test,
 * changing only its page. Every reply goes to onNext, which appends the parsed items to dataList,
 * the list the adapter was given. onError winds page back after a failed load-more.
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
import com.sylavik.xinfuxinji.Entity.api.MainCommodityPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseGridView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TreasureActivity
 * @Description: 商品列表（按标题区分一元夺宝）
 */

public class TreasureActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {
    private SwipeRefreshLayout swipe_container;
    private BaseGridView gridview;
    private CommodityListAdapter mAdapter;
    private List<CommodityListBean> dataList = new ArrayList<>();
    /**
     * Current 1-based page, shared by whichever request the title selects. Load-more raises it,
     * refresh resets it, and onError lowers it again.
     */
    private int page = 1;
    private CommodityListPostApi mCommodityListPostApi;
    private String pageSize = "10";
    /**
     * From the "title" extra. It must not be null, because equals is called on it in initData and
     * in both gesture listeners.
     */
    private String mTitle;
    /**
     * Built even when the title selects the other request; only the matching one is ever sent.
     */
    private MainCommodityPostApi mMainCommodityPostApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure);
        mHttpManager = HttpManager.getInstance(this, this);
        mTitle = getIntent().getStringExtra("title");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, mTitle);
        setOnClick(R.id.btn_left, this);
        gridview = (BaseGridView) findViewById(R.id.gridview);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {//加载更多
                page++;
                // The title test must match the one in initData, so that later pages come from the
                // same request as page 1.
                if (mTitle.equals("一元夺宝")) {
                    mCommodityListPostApi.page = String.valueOf(page);
                    mHttpManager.doHttpDeal(mCommodityListPostApi);
                } else {
                    mMainCommodityPostApi.page = String.valueOf(page);
                    mHttpManager.doHttpDeal(mMainCommodityPostApi);
                }

            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//下拉刷新
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                // Refresh resets the page on the selected request only; the other request is never
                // sent.
                if (mTitle.equals("一元夺宝")) {
                    mCommodityListPostApi.page = "1";
                    mHttpManager.doHttpDeal(mCommodityListPostApi);
                } else {
                    mMainCommodityPostApi.page = "1";
                    mHttpManager.doHttpDeal(mMainCommodityPostApi);
                }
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
                mIntent.putExtra("id", dataList.get(position).id);
                startActivity(mIntent);
            }
        });
        // Both requests start at page "1" with the same pageSize.
        mMainCommodityPostApi = new MainCommodityPostApi("", "1", pageSize);
        // The coordinates are turned into strings once, here, so later changes to Constant do not
        // reach this request.
        mCommodityListPostApi = new CommodityListPostApi("", "366", "descPrice", "", "0", "", Constant.mLongitude + "", Constant.mLatitude + "", "", "", "1", pageSize);
        if (mTitle.equals("一元夺宝")) {
            mHttpManager.doHttpDeal(mCommodityListPostApi);
        } else {
            mHttpManager.doHttpDeal(mMainCommodityPostApi);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onNext(String result, String method) {
        // Unlike the search screen, there is no method check here: any reply is parsed as a
        // commodity list.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        try {
            JSONObject obj = new JSONObject(result);
            // optInt gives 0 for a missing status, which sends the reply to the else branch and
            // shows showMessage.
            int code = obj.optInt("status");// 1 成功
            String message = obj.optString("showMessage");
            if (code == 1) {
                String data = obj.optString("data");
                List<CommodityListBean> list = new ArrayList<>();
                Gson gson = new Gson();
                Type listtype = new TypeToken<ArrayList<CommodityListBean>>() {
                }.getType();
                // Gson reads a null, missing or empty "data" as null, which adds nothing.
                List<CommodityListBean> parsed = gson.fromJson(data, listtype);
                if (parsed != null) list.addAll(parsed);
                // A non-empty page is appended: 10 shown rows plus a 10-item page 2 give 20 rows.
                // An empty page 1 shows "nodata"; an empty later page shows "nomore".
                if (list.size() > 0) {
                    dataList.addAll(list);
                } else {
                    if (page == 1) {
                        ToastShow.getInstance(mContext).show(R.string.nodata);
                    } else {
                        ToastShow.getInstance(mContext).show(R.string.nomore);
                    }
                }
                // The adapter is notified on every successful status, including when nothing was
                // added.
                mAdapter.notifyDataSetChanged();
            } else {
                ToastShow.getInstance(mContext).show(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastShow.getInstance(mContext).show(R.string.json_error);
        }
    }

    @Override
    public void onError(ApiException e) {
        // Stop both indicators on failure too, or the spinner would keep running. A failed
        // load-more steps page back, so the next load asks for the same page again.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        // The page is not lowered below 1, so a failed first load or refresh still leaves page at
        // 1.
        if (page > 1) page--;
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }
}
