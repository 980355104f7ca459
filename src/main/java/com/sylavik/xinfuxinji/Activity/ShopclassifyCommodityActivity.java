/*
 * Shows a paged grid of one shop's goods in a category, loaded from the server through a single
 * reusable request object whose page and sort fields are rewritten before each send. onCreate
 * reads the shop, category, title and keyword from the launching intent. initView wires the grid,
 * pull-to-refresh and load-more, and initData builds the adapter and request and fires the first
 * load. Every response arrives in onNext, which appends the parsed items to the list shared with
 * the adapter and advances page only when items came back. Refresh and a change of sort tab both
 * reset page to 1 and empty the list before sending, so the grid restarts from the first page.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Adapter.CommodityListAdapter;
import com.sylavik.xinfuxinji.Bean.CommodityListBean;
import com.sylavik.xinfuxinji.Entity.api.GetShopGoodsListPostApi;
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

public class ShopclassifyCommodityActivity extends BaseActivity implements HttpOnNextListener, View.OnClickListener {

    /**
     * id holds the "shopid" extra and title the header text, both read from the intent in
     * onCreate.
     */
    private String id, title;

    private BaseGridView gridview;
    /**
     * mId is the "id" extra and goes to the request constructor as the second argument, after the
     * shop id.
     */
    private String mId;
    /**
     * This initial value is replaced in onCreate by the "keyword" extra, which is null when the
     * intent lacks it.
     */
    private String mKeyword = "";

    private GetShopGoodsListPostApi mGetShopGoodsListPostApi;
    private int classifyId;
    /**
     * Backing list of the adapter: onNext appends to it, refresh and the sort tabs clear it, and
     * the adapter must be notified after each change.
     */
    private List<CommodityListBean> cblist = new ArrayList<>();
    private CommodityListAdapter adapter;
    private SwipeRefreshLayout swipe_container;
    private RadioGroup rg;

    /**
     * Number of the next page to ask for: 1 before the first load, incremented after each response
     * that contains items.
     */
    private int page = 1;
    private String pageSize = "10";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopclassify_commodity);

        // Passing this activity as the listener routes results to onNext and onError; it must be
        // set before initData sends the first request.
        mHttpManager = HttpManager.getInstance(this, this);
        mId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("shopid");
        mKeyword = getIntent().getStringExtra("keyword");

        // initView must run first because initData uses gridview and rg, which initView looks up.
        initView();
        initData();

    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, title);
        setOnClick(R.id.btn_left, this);
        gridview = (BaseGridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(mContext, CommodityDetailActivity.class);
                // The position indexes straight into cblist, which lines up with the grid because
                // the adapter was built on that same list.
                mIntent.putExtra("MDF", cblist.get(position).mainGoodsMdf);
                mIntent.putExtra("id", cblist.get(position).id);
                mIntent.putExtra("isShowShop", false);
                startActivity(mIntent);
            }
        });

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Resets to the first page and empties the grid before reloading, so the refreshed
                // results replace the old ones instead of being appended.
                page = 1;
                cblist.clear();
                adapter.notifyDataSetChanged();

                // The request object is shared, so page must be written before each send; sort
                // keeps its last value, so a refresh keeps the current ordering.
                mGetShopGoodsListPostApi.page = String.valueOf(page);

                mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
            }
        });
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // page already points at the next page after each successful load
                mGetShopGoodsListPostApi.page = String.valueOf(page);

                mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
            }
        });
        rg = (RadioGroup) findViewById(R.id.rg);

    }

    @Override
    protected void initData() {
        adapter = new CommodityListAdapter(mContext, cblist);
        gridview.setAdapter(adapter);

        // The request starts with an empty sort and page "1"; the listeners below mutate this same
        // instance rather than building new ones.
        mGetShopGoodsListPostApi = new GetShopGoodsListPostApi(id, mId, "", "1", pageSize, mKeyword);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab does the same reset as pull-to-refresh and differs only in the sort
                // value written to the request; for example, rb2 sets descSales and reloads page
                // 1.
                switch (checkedId) {
                    case R.id.rb1:

                        page = 1;
                        cblist.clear();
                        adapter.notifyDataSetChanged();

                        mGetShopGoodsListPostApi.page = String.valueOf(1);
                        mGetShopGoodsListPostApi.sort = "";

                        mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
                        break;
                    case R.id.rb2:
                        page = 1;
                        cblist.clear();
                        adapter.notifyDataSetChanged();

                        mGetShopGoodsListPostApi.page = String.valueOf(1);
                        mGetShopGoodsListPostApi.sort = "descSales";

                        mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
                        break;
                    case R.id.rb3:
                        page = 1;
                        cblist.clear();
                        adapter.notifyDataSetChanged();

                        mGetShopGoodsListPostApi.page = String.valueOf(1);
                        mGetShopGoodsListPostApi.sort = "createTime";

                        mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
                        break;
                    case R.id.rb4:
                        page = 1;
                        cblist.clear();
                        adapter.notifyDataSetChanged();

                        mGetShopGoodsListPostApi.page = String.valueOf(1);
                        mGetShopGoodsListPostApi.sort = "ascPrice";

                        mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
                        break;
                }
            }
        });
        // First load, with the default sort and page 1.
        mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
    }

    @Override
    public void onNext(String result, String method) {
        // Both indicators are stopped first, so any response ends whichever of refresh or
        // load-more started it.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        // Responses for other requests sent through the same HttpManager are ignored.
        if (method.equals(mGetShopGoodsListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // Status 1 means success; any other status only shows the server's showMessage as
                // a toast.
                if (code == 1) {
                    String data = obj.optString("data");

                    List<CommodityListBean> list = new ArrayList<CommodityListBean>();

                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<CommodityListBean>>() {
                    }.getType();

                    // Gson may return null here, so the parsed items are copied into a non-null
                    // list before counting.
                    List<CommodityListBean> parsed = gson.fromJson(data, listtype);
                    if (parsed != null) list.addAll(parsed);
                    // Example: page 2 returns 10 items, which are appended, and page becomes 3. An
                    // empty page leaves page unchanged, so the next load-more asks for the same
                    // page again, and a toast appears unless that page was 1.
                    if (list.size() > 0) {
                        cblist.addAll(list);
                        page++;
                    } else {
                        if (page != 1)
                            ToastShow.getInstance(mContext).show("没有更多数据");
                    }

                    adapter.notifyDataSetChanged();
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
        // Errors also stop both indicators and leave page unchanged, so the next load retries the
        // same page.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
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
