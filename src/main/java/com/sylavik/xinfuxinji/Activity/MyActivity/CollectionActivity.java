/*
 * Shows the user's collected items as a paged list with pull-to-refresh and pull-up loading, lets
 * a radio group switch between collect type "20" and "10", and deletes entries through the
 * adapter's callback. Every request goes through one shared HttpManager, and its replies come back
 * to onNext, which matches the method name against the list request or the remove request. The
 * page counter is shared state: refresh and tab switches reset it to 1, and only a list reply that
 * contains rows increments it, so the next load-more asks for the following page. A delete saves
 * the row position in removePosition so the success reply can remove that row.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.CommodityDetailActivity;
import com.sylavik.xinfuxinji.Activity.ShopHolderActivity;
import com.sylavik.xinfuxinji.Adapter.CommodityCollectAdapter;
import com.sylavik.xinfuxinji.Bean.CollectBean;
import com.sylavik.xinfuxinji.Entity.api.GetMyCollectionPostApi;
import com.sylavik.xinfuxinji.Entity.api.RemoveCollectionPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.SilderListView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.impl.CommodityCollectCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的收藏
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {

    private final String TAG = CollectionActivity.class.getSimpleName();

    private SwipeRefreshLayout swipe_container;
    private SilderListView listview;
    private CommodityCollectAdapter mAdapter;

    private List<CollectBean> dataList = new ArrayList<>();
    private GetMyCollectionPostApi mGetMyCollectionPostApi;
    private RemoveCollectionPostApi mRemoveCollectionPostApi;
    private int page = 1;
    private String pageSize = "10";
    private int removePosition;
    private RadioGroup radiogroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // Registers this activity as the listener for every reply. This must happen before
        // initData, because initData sends the first request.
        mHttpManager = HttpManager.getInstance(this, this);
        // initView installs listeners that use mAdapter and mGetMyCollectionPostApi, which
        // initData creates next. This works because those listeners only fire later, on user
        // action.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "我的收藏");
        setOnClick(R.id.btn_left, this);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        listview = (SilderListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollectBean mCollectBean = dataList.get(position);
                // Type "20" opens the commodity detail screen. Any other value, including the "10"
                // used by the right tab, opens the shop screen. Both screens receive link_id under
                // the key "id".
                if (mCollectBean.collect_type.equals("20")) {
                    mIntent = new Intent(mContext, CommodityDetailActivity.class);
                    mIntent.putExtra("id", mCollectBean.link_id);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(mContext, ShopHolderActivity.class);
                    mIntent.putExtra("id", mCollectBean.link_id);
                    startActivity(mIntent);
                }
            }
        });

        // BOTH turns on pull-down refresh and pull-up loading, which trigger the two listeners
        // below.
        swipe_container.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh clears the rows and notifies the adapter before the request goes out, so
                // stale rows vanish at once. collectType is left unchanged, so refresh reloads
                // whichever tab is current.
                page = 1;
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                mGetMyCollectionPostApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mGetMyCollectionPostApi);
            }
        });
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // page already points at the next page after each successful load
                mGetMyCollectionPostApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mGetMyCollectionPostApi);
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter gets the same dataList instance, so later changes to it show up after a
        // notify. ccallback is a field initializer, so it already exists when onCreate runs.
        mAdapter = new CommodityCollectAdapter(mContext, dataList, ccallback);
        listview.setAdapter(mAdapter);
        // The first load asks for page "1", size "10" and type "20", the same type the rb_left
        // branch sets.
        mGetMyCollectionPostApi = new GetMyCollectionPostApi("1", pageSize, "20");
        // collectId starts empty, and onDelete fills it before each remove request.
        mRemoveCollectionPostApi = new RemoveCollectionPostApi("");
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch resets paging, shows an empty list, and requests page "1" of its
                // type. The left tab uses "20" and the right tab uses "10".
                switch (checkedId) {
                    case R.id.rb_left:
                        page = 1;
                        dataList.clear();
                        mAdapter.setData(dataList);
                        mGetMyCollectionPostApi.page = "1";
                        mGetMyCollectionPostApi.collectType = "20";
                        mHttpManager.doHttpDeal(mGetMyCollectionPostApi);
                        break;
                    case R.id.rb_right:
                        page = 1;
                        dataList.clear();
                        mAdapter.setData(dataList);
                        mGetMyCollectionPostApi.page = "1";
                        mGetMyCollectionPostApi.collectType = "10";
                        mHttpManager.doHttpDeal(mGetMyCollectionPostApi);
                        break;

                }

            }
        });
        mHttpManager.doHttpDeal(mGetMyCollectionPostApi);
    }

    private CommodityCollectCallback ccallback = new CommodityCollectCallback() {

        @Override
        public void onDelete(int position) {
            // Only one position is remembered; onNext uses it when the remove reply arrives.
            removePosition = position;
            mRemoveCollectionPostApi.collectId = dataList.get(position).id;
            mHttpManager.doHttpDeal(mRemoveCollectionPostApi);
        }
    };

    @Override
    public void onNext(String result, String method) {
        // Any reply stops both the refresh and the load indicator, whichever request it answers.
        swipe_container.setRefreshing(false);
        swipe_container.setLoading(false);
        int code;
        String message;
        if (method.equals(mGetMyCollectionPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                code = obj.optInt("status");
                message = obj.optString("showMessage");
                // Status 1 means success; any other status shows the server's showMessage text.
                // Example: status 1 with data "[]" gives an empty list, which shows the nodata
                // toast on page 1 and the nomore toast on page 3.
                if (code == 1) {
                    List<CollectBean> list = new ArrayList<>();
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<CollectBean>>() {
                    }.getType();
                    // Gson turns the "data" string into CollectBean objects; the TypeToken keeps
                    // the generic element type.
                    list.addAll(gson.<List<CollectBean>> fromJson(data, listtype));
                    if (list.size() > 0) {
                        // page only moves forward when rows arrive. After the first load it goes
                        // from 1 to 2, so the next pull-up requests "2".
                        page++;
                        dataList.addAll(list);
                        mAdapter.setData(dataList);
                    } else {
                        if (page == 1) {
                            ToastShow.getInstance(mContext).show(R.string.nodata);
                        } else {
                            ToastShow.getInstance(mContext).show(R.string.nomore);
                        }
                    }
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (method.equals(mRemoveCollectionPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                code = obj.optInt("status");
                message = obj.optString("showMessage");
                if (code == 1) {
                    // Removes the row saved by onDelete, then redraws the list.
                    dataList.remove(removePosition);
                    mAdapter.notifyDataSetChanged();
                    ToastShow.getInstance(mContext).show("删除成功");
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
        // A failed request of either kind stops both indicators and shows one generic error toast.
        swipe_container.setRefreshing(false);
        swipe_container.setLoading(false);
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                onBackPressed();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
