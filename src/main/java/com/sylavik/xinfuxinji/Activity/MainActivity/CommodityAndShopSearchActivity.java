/*
 * Runs a keyword search over one of two result sets and pages through it. A non-empty "id" extra
 * selects commodity mode, with results in the grid; otherwise the screen is in shop mode, filtered
 * by "classifyId", with results in the list. onCreate reads the extras and then runs initView,
 * which wires the two swipe containers, before initData, which builds the adapters and one
 * reusable request object per mode. The search key, pull-to-refresh and load-more all change the
 * same request object and page counter before sending it through HttpManager. Replies come back to
 * onNext and onError, which fill the shared lists or step the page back.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.CommodityDetailActivity;
import com.sylavik.xinfuxinji.Activity.ShopHolderActivity;
import com.sylavik.xinfuxinji.Adapter.CommodityListAdapter;
import com.sylavik.xinfuxinji.Adapter.ShopListAdapter;
import com.sylavik.xinfuxinji.Bean.CommodityListBean;
import com.sylavik.xinfuxinji.Bean.ShopListBean;
import com.sylavik.xinfuxinji.Entity.api.CommodityListPostApi;
import com.sylavik.xinfuxinji.Entity.api.ShopListPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseGridView;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityAndShopSearchActivity extends BaseActivity implements HttpOnNextListener, View.OnClickListener {
    private EditText et_search;
    private BaseGridView gridview;
    private SwipeRefreshLayout swipe_container;
    private  CommodityListAdapter mAdapter;
    private CommodityListPostApi mCommodityListPostApi;
    /**
     * The commodity page number starts at 1. Load-more raises it, refresh and a new search set it
     * back to 1, and a failed request lowers it again.
     */
    private  int page = 1;
    /**
     * Both request objects use this page size, sent as a string.
     */
    private String pageSize ="10";
    private List<ShopListBean> mShopListBeen = new ArrayList<>();
    private List<CommodityListBean> dataList = new ArrayList<>();
    private BaseListView mListviewShop;
    private ShopListAdapter mShopListAdapter;
    /**
     * Selects the mode: TextUtils.isEmpty counts both a null extra and "" as empty, and either
     * case means shop mode.
     */
    private String mId="";
    private ShopListPostApi mShopListPostApi;
    /**
     * This is 0 when the intent has no "classifyId" extra, and initData sends it to the shop
     * request as text.
     */
    private int classifyId;
    private SwipeRefreshLayout swipe_container1;
     /**
      * The shop list's page number, kept separately from page so the two lists never disturb each
      * other.
      */
     private int shopPage = 1;
    private String mClassifyId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Passing this activity as the listener is how server replies reach onNext and onError.
        mHttpManager = HttpManager.getInstance(this, this);
        mId=getIntent().getStringExtra("id");
        classifyId = getIntent().getIntExtra("classifyId",0);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setOnClick(R.id.btn_left, this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setCursorVisible(true);
        // The hint tells the user which of the two lists this screen searches, using the same mId
        // test as the search action.
        if (!TextUtils.isEmpty(mId)){
            et_search.setHint("请输入商品名");
        }else {
            et_search.setHint("请输入店铺名");
        }
        gridview = (BaseGridView) findViewById(R.id.gridview);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                    // The request keeps the keyword from the last search, so load-more asks for
                    // the next page of that same search.
                    page++;
                    mCommodityListPostApi.page = String.valueOf(page);
                    mHttpManager.doHttpDeal(mCommodityListPostApi);

            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {//下拉刷新
                // The list is cleared before asking for page 1, because onNext appends every
                // reply; without clearing, the old rows would be shown twice.
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                mCommodityListPostApi.page = "1";
                mHttpManager.doHttpDeal(mCommodityListPostApi);

            }
        });
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        mListviewShop = (BaseListView) findViewById(R.id.listview_shop);
        swipe_container1 = (SwipeRefreshLayout) findViewById(R.id.swipe_container1);
        swipe_container1.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {//下拉刷新
                // Same reset as the commodity refresh, but for the shop list and its own page
                // counter.
                mShopListBeen.clear();
                mShopListAdapter.notifyDataSetChanged();
                shopPage = 1;
                mShopListPostApi.page = String.valueOf(shopPage);
                mHttpManager.doHttpDeal(mShopListPostApi);

            }
        });

        swipe_container1.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // For example, after page 2 has loaded, shopPage becomes 3 and "3" is sent; if the
                // request fails, onError lowers it back to 2.
                shopPage++;
                mShopListPostApi.page = String.valueOf(shopPage);
                mHttpManager.doHttpDeal(mShopListPostApi);
            }
        });
    }

    @Override
    protected void initData() {
        // The adapters hold the same list objects that onNext fills, so the code changes those
        // lists in place and calls notifyDataSetChanged; replacing the list objects would leave
        // the adapters showing stale data.
        mAdapter = new CommodityListAdapter(mContext,dataList);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(mContext, CommodityDetailActivity.class);
                // position is used directly as an index into dataList, so the list must match what
                // the grid shows.
                mIntent.putExtra("id",dataList.get(position).id);
                startActivity(mIntent);
            }
        });
        mShopListAdapter = new ShopListAdapter(mContext,mShopListBeen);
        mListviewShop.setAdapter(mShopListAdapter);
        mListviewShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(mContext,ShopHolderActivity.class);
                mIntent.putExtra("id",mShopListBeen.get(position).id);
                startActivity(mIntent);
            }
        });
        mClassifyId =String.valueOf(classifyId);
        // The request starts at page "1" with an empty keyword; only the search action fills in
        // keywords.
        mCommodityListPostApi = new CommodityListPostApi("", mId, "", "", "0", "", "", "","","","1",pageSize);
        // The shop request carries the classify id as text, for example "0" when no classifyId
        // extra was passed.
        mShopListPostApi = new ShopListPostApi("",mClassifyId,"","","","0","","1",pageSize);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning false for any other action
                // leaves that key to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    if (!TextUtils.isEmpty(mId)){
                        dataList.clear();
                        mAdapter.notifyDataSetChanged();
                        page = 1;
                        mCommodityListPostApi.page = "1";
                        // The keyword is stored on the reused request, so later refreshes and
                        // load-mores send it again even after the box is cleared.
                        mCommodityListPostApi.keywords=et_search.getText().toString();
                        mHttpManager.doHttpDeal(mCommodityListPostApi);
                        // The result container is shown only here, so it appears after the first
                        // search in its mode.
                        swipe_container.setVisibility(View.VISIBLE);
                    }else {
                        mShopListBeen.clear();
                        mShopListAdapter.notifyDataSetChanged();
                        shopPage = 1;
                        mShopListPostApi.page = "1";
                        mShopListPostApi.keywords=et_search.getText().toString();
                        mHttpManager.doHttpDeal(mShopListPostApi);
                        swipe_container1.setVisibility(View.VISIBLE);
                    }
                    // Clearing the box is harmless because the keyword was already copied into the
                    // request.
                    et_search.setText("");
                    et_search.setCursorVisible(false);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onNext(String result, String method) {
        // The commodity spinners are stopped for every reply, including shop replies.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        // The method name of the reply tells which of the two requests it answers.
        if (method.equals(mCommodityListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // A status of 1 means success; for any other status the server's showMessage text
                // is shown to the user.
                if (code == 1) {
                    String data = obj.optString("data");
                    if (data != "null") {
                        Gson gson = new Gson();
                        List<CommodityListBean> list = new ArrayList<>();
                        Type listtype = new TypeToken<ArrayList<CommodityListBean>>(){}.getType();
                        // The parsed list is checked for null, and only non-null results are added
                        // to the list.
                        List<CommodityListBean> parsed = gson.fromJson(data,listtype);
                        if (parsed != null) list.addAll(parsed);
                        // An empty page shows "no data" on page 1 and "no more" after that. For
                        // example, if load-more asks for page 3 and gets [], the user sees "no
                        // more".
                        if (list.size() > 0) {
                            dataList.addAll(list);
                        } else {
                            if (page == 1) {
                                ToastShow.getInstance(mContext).show(R.string.nodata);
                            }else {
                                ToastShow.getInstance(mContext).show(R.string.nomore);
                            }
                        }

                    }
                    // The adapter is notified even when nothing was added, so clearing the list
                    // earlier still shows up on screen.
                    mAdapter.notifyDataSetChanged();

                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
        // This is a separate if, not an else, so both method names are checked against every
        // reply.
        if (method.equals(mShopListPostApi.getMethod())) {
            // The shop list's spinners are stopped for every shop response, as onError does.
            swipe_container1.setLoading(false);
            swipe_container1.setRefreshing(false);
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    // This mirrors the commodity branch, but works on mShopListBeen and compares
                    // shopPage for the empty-page message.
                    if (data != "null") {
                        Gson gson = new Gson();
                        List<ShopListBean> list = new ArrayList<>();
                        Type listtype = new TypeToken<ArrayList<ShopListBean>>(){}.getType();
                        List<ShopListBean> parsed = gson.fromJson(data,listtype);
                        if (parsed != null) list.addAll(parsed);
                        if (list.size() > 0) {
                            mShopListBeen.addAll(list);
                        } else {
                            if (shopPage == 1) {
                                ToastShow.getInstance(mContext).show(R.string.nodata);
                            }else {
                                ToastShow.getInstance(mContext).show(R.string.nomore);
                            }
                        }

                    }
                    mShopListAdapter.notifyDataSetChanged();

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
        swipe_container1.setLoading(false);
        swipe_container1.setRefreshing(false);
        // Only the list of this screen's mode is ever asked for; a failed load-more steps its page
        // back.
        if (!TextUtils.isEmpty(mId)) {
            if (page > 1) page--;
        } else if (shopPage > 1) {
            shopPage--;
        }
        // Every failure shows the same json_error message, whatever the cause.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        // The only click handled is the back button in the title bar, which acts like the system
        // back key.
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }
}
