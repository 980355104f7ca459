/*
 * Shows a paged list of business entries fetched through GetBusinessListPostApi, with
 * pull-to-refresh, load-more, edit and delete. Refresh, the refresh_business_list broadcast and
 * the first load each clear dataList and request page 1, while load-more raises page and appends.
 * onNext parses each reply into dataList, which the adapter draws, and onError stops the spinners
 * and restores page. A delete goes through GetDelBusinessPostApi and, on success, sends the same
 * broadcast so that screens registered for it reload. initData must run before regReceiver, since
 * the receiver uses mAdapter and mGetBusinessListPostApi, which initData creates.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Adapter.BusinessAdapter;
import com.sylavik.xinfuxinji.Bean.BusinessBean;
import com.sylavik.xinfuxinji.Entity.api.GetBusinessListPostApi;
import com.sylavik.xinfuxinji.Entity.api.GetDelBusinessPostApi;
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

public class BusinessHistoryActivity extends BaseActivity implements View.OnClickListener, ReceiptBusinessCallback, HttpOnNextListener {

    private BaseListView mListview;
    private SwipeRefreshLayout swipe_container;
    /**
     * The adapter is built over this same list, so adding to it or clearing it and then calling
     * notifyDataSetChanged is what changes the screen.
     */
    private List<BusinessBean> dataList = new ArrayList<>();
    private BusinessAdapter mAdapter;
    /**
     * Sent as the page size with every list request.
     */
    private String pageSize = "10";
    /**
     * Page of the last list request, starting at 1; refresh and the broadcast reset it to 1,
     * load-more raises it.
     */
    private int page = 1;
    private GetBusinessListPostApi mGetBusinessListPostApi;
    private GetDelBusinessPostApi mGetDelBusinessPostApi;
    /**
     * Row of the last edit or delete request.
     */
    private int mPosition;
    /**
     * True while a load-more list request is in flight, so that only its failure steps page back.
     */
    private boolean mLoadingMore;

    /**
     * Reloads from page 1 whenever refresh_business_list arrives, including the broadcast this
     * activity sends itself after a delete.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_business_list")) {
                // Clearing first makes the page-1 reply replace the list instead of being appended
                // after the old rows.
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
        setContentView(R.layout.activity_business_history);
        // Passing this as the listener makes every reply come back through onNext or onError.
        mHttpManager = HttpManager.getInstance(this, this);
        initView();
        initData();
        regReceiver();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "发布历史");
        setOnClick(R.id.btn_left, this);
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
                // page advances before the request; onError steps it back if this load fails.
                mLoadingMore = true;
                page++;
                mGetBusinessListPostApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mGetBusinessListPostApi);
            }
        });
    }

    @Override
    protected void initData() {
        // Passes false where the public list screen passes true, and this activity as the edit and
        // delete callback.
        mAdapter = new BusinessAdapter(mContext, dataList, false, this);
        mListview.setAdapter(mAdapter);

        // Built once with an empty id; onDelete writes the real id before each request, and onNext
        // reads it back to remove the entry.
        mGetDelBusinessPostApi = new GetDelBusinessPostApi("");
        // The first argument is "1" here and "0" on the public list; this one object is reused for
        // every later page by rewriting its page field.
        mGetBusinessListPostApi = new GetBusinessListPostApi("1", "1", pageSize);
        mHttpManager.doHttpDeal(mGetBusinessListPostApi);
    }

    @Override
    public void onNext(String result, String method) {
        // Both spinners stop on every reply, whichever request it answers.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        // Replies are told apart only by comparing method with each request's getMethod().
        if (method.equals(mGetBusinessListPostApi.getMethod())) {
            mLoadingMore = false;
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    // A JSON null in "data" comes back from optString as the text "null", and then
                    // nothing is appended; nor is anything for a missing or empty "data", which
                    // Gson reads as null.
                    if (!"null".equals(data)) {
                        Gson gson = new Gson();
                        List<BusinessBean> list = new ArrayList<>();
                        Type listtype = new TypeToken<ArrayList<BusinessBean>>() {
                        }.getType();
                        List<BusinessBean> parsed = gson.fromJson(data, listtype);
                        if (parsed != null) list.addAll(parsed);
                        if (list.size() > 0) {
                            dataList.addAll(list);
                        } else {
                            // An empty page shows nodata on page 1 and nomore on later pages; for
                            // example a load-more that asks for page 3 and gets no rows shows
                            // nomore.
                            if (page == 1) {
                                ToastShow.getInstance(mContext).show(R.string.nodata);
                            } else {
                                ToastShow.getInstance(mContext).show(R.string.nomore);
                            }
                        }
                    }
                    // Runs even when nothing was appended, so a list cleared by a refresh redraws
                    // empty.
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (method.equals(mGetDelBusinessPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    ToastShow.getInstance(mContext).show("删除成功");
                    // The broadcast reaches this activity's own receiver too, which clears
                    // dataList and reloads page 1, as well as the public list screen.
                    mIntent = new Intent("refresh_business_list");
                    sendBroadcast(mIntent);
                    // The entry is found by the id that was sent, since a refresh may have cleared
                    // or reloaded dataList while the delete was on its way.
                    mAdapter.delete(mGetDelBusinessPostApi.id);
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
        // A failed load-more steps page back, so the next load asks for the same page again.
        if (mLoadingMore && page > 1) page--;
        mLoadingMore = false;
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
        // Registered in onCreate after initData, so mGetBusinessListPostApi already exists when
        // the first broadcast arrives.
        mContext.registerReceiver(receiver, filter);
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
    public void onEdit(int position) {
        // position indexes dataList directly, which holds because the adapter draws this same
        // list.
        mPosition = position;
        mIntent = new Intent(mContext, BusinessActivity.class);
        Bundle bundle = new Bundle();
        // The whole bean goes to BusinessActivity as a Serializable extra under the key
        // "dataList".
        bundle.putSerializable("dataList", dataList.get(position));
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    @Override
    public void onDelete(int position) {
        mPosition = position;
        // The id goes into the single shared delete request; onNext later passes this same field
        // to mAdapter.delete.
        mGetDelBusinessPostApi.id = dataList.get(position).id;
        mHttpManager.doHttpDeal(mGetDelBusinessPostApi);
    }
}
