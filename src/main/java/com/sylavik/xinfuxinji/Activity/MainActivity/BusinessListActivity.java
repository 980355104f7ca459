/*
 * Shows the public paged list of business entries, with pull-to-refresh, load-more and a tap that
 * opens an entry's detail screen. Refresh, the refresh_business_list broadcast and the first load
 * clear dataList and request page 1, load-more raises page and appends, and onNext parses each
 * reply into dataList, which the adapter draws. The 发布 button opens BusinessActivity once
 * isLogin() returns true. The receiver registered in onCreate lets a delete made on the history
 * screen, which sends that broadcast, reload this list as well.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Adapter.BusinessAdapter;
import com.sylavik.xinfuxinji.Bean.BusinessBean;
import com.sylavik.xinfuxinji.Entity.api.GetBusinessListPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.impl.ReceiptBusinessCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessListActivity extends BaseActivity implements HttpOnNextListener, View.OnClickListener, ReceiptBusinessCallback {

    private BaseListView mListview;
    private SwipeRefreshLayout swipe_container;
    /**
     * Shared with the adapter built in initData, so changes here followed by notifyDataSetChanged
     * update the list on screen.
     */
    private List<BusinessBean> dataList = new ArrayList<>();
    private BusinessAdapter mAdapter;
    private String pageSize = "10";
    /**
     * Page of the last list request; starts at 1, refresh and the broadcast reset it, load-more
     * raises it.
     */
    private int page = 1;
    private GetBusinessListPostApi mGetBusinessListPostApi;

    /**
     * Reloads page 1 on refresh_business_list, which the history screen sends after a successful
     * delete.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_business_list")) {
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                mGetBusinessListPostApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mGetBusinessListPostApi);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        // Passing this as the listener routes every reply to onNext or onError.
        mHttpManager = HttpManager.getInstance(this, this);
        initView();
        initData();
        regReceiver();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "全民创业");
        setOnClick(R.id.btn_left, this);
        setText(R.id.btn_right3, "发布");
        setOnClick(R.id.btn_right3, this);
        // The right title button is made visible and serves as the publish entry point handled in
        // onClick.
        findViewById(R.id.btn_right3).setVisibility(View.VISIBLE);

        mListview = (BaseListView) findViewById(R.id.listview);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                mGetBusinessListPostApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mGetBusinessListPostApi);
            }
        });
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // page is incremented before the request; onError steps it back if the request
                // fails.
                page++;
                mGetBusinessListPostApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mGetBusinessListPostApi);
            }
        });

        // position indexes dataList directly, which holds because the adapter draws that same
        // list; only the entry's id goes to the detail screen.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(mContext, BusinessDetailActivity.class);
                mIntent.putExtra("id", dataList.get(position).id);
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void initData() {
        // true is passed where the history screen passes false; this activity receives the
        // adapter's edit and delete callbacks.
        mAdapter = new BusinessAdapter(mContext, dataList, true, this);
        mListview.setAdapter(mAdapter);
        // Built with "0" as its first argument, against "1" on the history screen; the object is
        // reused for every page by rewriting its page field.
        mGetBusinessListPostApi = new GetBusinessListPostApi("0", "1", pageSize);
        mHttpManager.doHttpDeal(mGetBusinessListPostApi);

    }

    @Override
    public void onNext(String result, String method) {
        // Spinners stop for every reply before its method is checked.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        if (method.equals(mGetBusinessListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    // optString gives the text "null" for a JSON null, and then nothing is
                    // appended; Gson reads a missing or empty "data" as null, which adds nothing.
                    if (!"null".equals(data)) {
                        Gson gson = new Gson();
                        List<BusinessBean> list = new ArrayList<>();
                        Type listtype = new TypeToken<ArrayList<BusinessBean>>() {
                        }.getType();
                        List<BusinessBean> parsed = gson.fromJson(data, listtype);
                        if (parsed != null) list.addAll(parsed);
                        // A page with rows is appended; an empty one shows nodata on page 1 and
                        // nomore later, for example nomore when page 2 comes back empty.
                        if (list.size() > 0) {
                            dataList.addAll(list);
                        } else {
                            if (page == 1) {
                                ToastShow.getInstance(mContext).show(R.string.nodata);
                            } else {
                                ToastShow.getInstance(mContext).show(R.string.nomore);
                            }
                        }
                    }
                    // Redraws even when nothing was added, so a list cleared by refresh shows
                    // empty.
                    mAdapter.notifyDataSetChanged();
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
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        // Any failure while page is above 1 steps it back one: a load-more that raised page from 2
        // to 3 and failed returns it to 2, so the next load asks for page 3 again.
        if (page > 1) page--;
        // Every transport error shows the same json_error toast.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate through regReceiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

    }

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_business_list");
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_right3:
                // The publish screen opens only when isLogin() returns true.
                if (isLogin()) {
                    mIntent = new Intent(mContext, BusinessActivity.class);
                    startActivity(mIntent);
                }
                break;
        }
    }

    @Override
    public void onEdit(int position) {

    }

    @Override
    public void onDelete(int position) {

    }
}
