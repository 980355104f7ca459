/*
 * Shows one product zone, picked by the launching Intent, as two tabs: a product grid and a news
 * list, each in its own pull-to-refresh container. Both lists are filled through one HttpManager
 * that reports every reply to onNext and onError here. onNext tells the two requests apart by
 * method name and appends parsed pages to the list it backs. Each request object is built once in
 * initData and then reused. Refresh, load-more, tab clicks and the sort controls only change its
 * page or sort field and resend it. Each page counter tracks the page last asked for.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.CommodityDetailActivity;
import com.sylavik.xinfuxinji.Adapter.CommodityListAdapter;
import com.sylavik.xinfuxinji.Adapter.DynamicsAdapter;
import com.sylavik.xinfuxinji.Bean.CommodityListBean;
import com.sylavik.xinfuxinji.Bean.DynamicsBean;
import com.sylavik.xinfuxinji.Bean.SpCategory;
import com.sylavik.xinfuxinji.Entity.api.CommodityListPostApi;
import com.sylavik.xinfuxinji.Entity.api.MainAdvertisingPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.Util.WindowUtil;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.View.GridViewForScrollView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.View.popupwindow.SortPopupWindow;
import com.sylavik.xinfuxinji.impl.PopGeneralCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品专区
 */

public class CommodityAreaActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {

    private SwipeRefreshLayout swipe_container, swipe_container1;
    private GridViewForScrollView mGridviewCommodity;
    private BaseListView mListviewShop;
    private TextView mBtCommodity, mBtShop;
    private CommodityListAdapter mAdapter;
    private DynamicsAdapter mDynamicsAdapter;
    private String title, id;
    private LinearLayout mLlClassify, mLlClass, mLlArea;
    private CommodityListPostApi mCommodityListPostApi;
    private MainAdvertisingPostApi mMainAdvertisingPostApi;

    // 商品列表
    private List<CommodityListBean> mCommodityListBean = new ArrayList<CommodityListBean>();
    // 新闻接口
    private List<DynamicsBean> mDynamicsBeanListBean = new ArrayList<DynamicsBean>();

    //筛选价格
    private List<SpCategory> datalist = new ArrayList<>();

    /**
     * Neither TYPE_NULL nor TYPE_KINDER is read anywhere in this class.
     */
    private final int TYPE_NULL = 0;
    private final int TYPE_KINDER = 1;
    /**
     * Paging of the commodity tab; newsPage pages the news tab. The nodata/nomore toast in onNext
     * reads the counter of the list that replied.
     */
    private int page = 1;
    private int newsPage = 1;
    /**
     * Sent as-is as the page size of both requests.
     */
    private String pageSize = "10";
    /**
     * Starting sort, matching index 0 of the price popup (type starts at 0).
     */
    private String sort = "ascPrice";

    private TextView tvLeft;
    private ImageView ivLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_area);
        // Created before initView and initData, because initData sends the first request through
        // it and every listener set in initView uses it.
        mHttpManager = HttpManager.getInstance(this, this);
        // Only positions 3 to 7 set a zone; any other value, including the default 1, leaves title
        // and id null, and id is then passed to both requests.
        int position = getIntent().getIntExtra("position", 1);
        if (position == 3) {
            title = "婴幼儿专区";
            id = "368";
        } else if (position == 4) {
            title = "青少年专区";
            id = "369";
        } else if (position == 5) {
            title = "魅力男人专区";
            id = "370";
        } else if (position == 6) {
            title = "美丽女人专区";
            id = "371";
        } else if (position == 7) {
            title = "夕阳红专区";
            id = "372";
        }

        // initView must run first: initData binds adapters to the views it looks up. The refresh
        // and load listeners it sets use mAdapter and the request objects, which exist only after
        // initData, so they work once the screen is shown.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, title);
        setOnClick(R.id.btn_left, this);

        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        mLlClass = (LinearLayout) findViewById(R.id.ll_class);
        mLlArea = (LinearLayout) findViewById(R.id.ll_area);
        mLlClassify = (LinearLayout) findViewById(R.id.ll_classifiy);

        mLlClass.setOnClickListener(this);
        mLlArea.setOnClickListener(this);

        mGridviewCommodity = (GridViewForScrollView) findViewById(R.id.gridview_commodity);
        mListviewShop = (BaseListView) findViewById(R.id.listview_shop);
        mBtCommodity = (TextView) findViewById(R.id.bt_commodity);
        mBtShop = (TextView) findViewById(R.id.bt_shop);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ///刷新的网络请求
                mCommodityListBean.clear();
                mAdapter.notifyDataSetChanged();
                // The int counter and the string page on the request are kept in step by hand. The
                // counter decides the nodata/nomore toast; the string is what the server receives.
                page = 1;
                mCommodityListPostApi.page = "1";
                mHttpManager.doHttpDeal(mCommodityListPostApi);
            }
        });
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                //获取更多的网络请求
                page++;
                mCommodityListPostApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mCommodityListPostApi);
            }
        });

        swipe_container1 = (SwipeRefreshLayout) findViewById(R.id.swipe_container1);
        swipe_container1.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ///刷新的网络请求
                mDynamicsBeanListBean.clear();
                mDynamicsAdapter.notifyDataSetChanged();
                // Same reset as the commodity refresh, but on the news counter and request.
                newsPage = 1;
                mMainAdvertisingPostApi.page = "1";
                mHttpManager.doHttpDeal(mMainAdvertisingPostApi);
            }
        });
        swipe_container1.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                //获取更多的网络请求
                newsPage++;
                mMainAdvertisingPostApi.page = String.valueOf(newsPage);
                mHttpManager.doHttpDeal(mMainAdvertisingPostApi);
            }
        });

        mBtCommodity.setOnClickListener(this);
        mBtShop.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Row order matters: the popup reports the picked row index, and getHistory maps index 0
        // to ascPrice and 1 to descPrice.
        datalist.add(new SpCategory("0", "价格由低到高"));
        datalist.add(new SpCategory("1", "价格由高到低"));

        mAdapter = new CommodityListAdapter(mContext, mCommodityListBean);
        mGridviewCommodity.setAdapter(mAdapter);
        mGridviewCommodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(mContext, CommodityDetailActivity.class);
                // The tapped position indexes mCommodityListBean directly, so the list and the
                // adapter's data must stay the same object in the same order.
                mIntent.putExtra("id", mCommodityListBean.get(position).id);
                startActivity(mIntent);
            }
        });

        mDynamicsAdapter = new DynamicsAdapter(mContext, mDynamicsBeanListBean);
        mListviewShop.setAdapter(mDynamicsAdapter);
        mListviewShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mIntent = new Intent(mContext, NewsDetailActivity.class);
                mIntent.putExtra("id", mDynamicsBeanListBean.get(position).id);
                mContext.startActivity(mIntent);
            }
        });

        // Built with the zone id, the current sort, the stored longitude and latitude turned to
        // strings, and pageSize. Later code changes only its page and sort fields before resending
        // this same object.
        mCommodityListPostApi = new CommodityListPostApi("", id,
                sort,
                "", "0", "", "" + Constant.mLongitude, "" + Constant.mLatitude, "", "", "1", pageSize);
        // Only the product tab loads at start. The news request below is first sent when the news
        // tab is opened while its list is empty, or from that tab's refresh.
        mHttpManager.doHttpDeal(mCommodityListPostApi);

        //公告
        mMainAdvertisingPostApi = new MainAdvertisingPostApi("10", id, "1", pageSize);

    }

    @Override
    public void onNext(String result, String method) {
        // All four spinner flags are cleared whichever request replied, so a reply for one tab
        // also stops the other tab's spinner.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        swipe_container1.setLoading(false);
        swipe_container1.setRefreshing(false);
        // Each request's method name is compared with the one in the reply; a reply matching
        // neither is ignored.
        if (method.equals(mCommodityListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                // optInt gives 0 for a missing or non-numeric status, so such a reply takes the
                // else branch and shows showMessage.
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    // data holds the JSON text of the item array. Gson turns it into a list, and a
                    // null result (null, missing or empty data) counts as an empty page.
                    String data = obj.optString("data");
                    List<CommodityListBean> list = new ArrayList<CommodityListBean>();
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<CommodityListBean>>() {
                    }.getType();
                    List<CommodityListBean> parsed = gson.fromJson(data, listtype);
                    if (parsed != null) list.addAll(parsed);
                    // An empty page on page 1 means the zone has no products (nodata). On any
                    // later page it means the end was reached (nomore), and the existing items
                    // stay.
                    if (list.size() > 0) {
                        mCommodityListBean.addAll(list);
                    } else {
                        if (page == 1) {
                            ToastShow.getInstance(mContext).show(R.string.nodata);
                        } else {
                            ToastShow.getInstance(mContext).show(R.string.nomore);
                        }
                    }
                    // Runs for empty pages too, so a grid cleared before the request is redrawn
                    // empty.
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is only logged. The spinners are already stopped
                // and the list is left as it was.
                e.printStackTrace();
            }
        }

        //动态
        if (method.equals(mMainAdvertisingPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    List<DynamicsBean> list = new ArrayList<DynamicsBean>();
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<DynamicsBean>>() {
                    }.getType();
                    List<DynamicsBean> parsed = gson.fromJson(data, listtype);
                    if (parsed != null) list.addAll(parsed);
                    if (list.size() > 0) {
                        mDynamicsBeanListBean.addAll(list);
                    } else {
                        // Same empty-page rule as the product branch, but judged on newsPage.
                        if (newsPage == 1) {
                            ToastShow.getInstance(mContext).show(R.string.nodata);
                        } else {
                            ToastShow.getInstance(mContext).show(R.string.nomore);
                        }
                    }
                    mDynamicsAdapter.notifyDataSetChanged();

                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On failure every spinner is stopped and the current lists are kept. A failed load-more steps
     * back the counter of the tab shown, whose list it asked for.
     */
    @Override
    public void onError(ApiException e) {
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        swipe_container1.setLoading(false);
        swipe_container1.setRefreshing(false);
        if (swipe_container1.getVisibility() == View.VISIBLE) {
            if (newsPage > 1) newsPage--;
        } else if (page > 1) {
            page--;
        }
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;

            // Marks this tab as selected. It always reloads from page 1 with the current sort, so
            // a price or sales order picked earlier stays in effect.
            case R.id.bt_commodity:
                mBtCommodity.setBackgroundResource(R.drawable.tab_bg_08);
                mBtCommodity.setTextColor(mContext.getResources().getColor(R.color.bg_main));
                mBtShop.setBackgroundResource(R.drawable.tab_bg_07);
                mBtShop.setTextColor(mContext.getResources().getColor(R.color.white));
                mCommodityListBean.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                mCommodityListPostApi.page = "1";
                mHttpManager.doHttpDeal(mCommodityListPostApi);
                // Showing this container and hiding the news one also decides which counter
                // onError steps back.
                swipe_container.setVisibility(View.VISIBLE);
                swipe_container1.setVisibility(View.GONE);
                mGridviewCommodity.setVisibility(View.VISIBLE);
                mListviewShop.setVisibility(View.GONE);
                // The sort bar is shown only with the product grid.
                mLlClassify.setVisibility(View.VISIBLE);
                break;

            case R.id.bt_shop:
                mBtCommodity.setBackgroundResource(R.drawable.tab_bg_05);
                mBtCommodity.setTextColor(mContext.getResources().getColor(R.color.white));
                mBtShop.setBackgroundResource(R.drawable.tab_bg_06);
                mBtShop.setTextColor(mContext.getResources().getColor(R.color.bg_main));
                // The news list is fetched only while empty. Coming back to the tab keeps the
                // pages already loaded and their newsPage.
                if (mDynamicsBeanListBean.size() < 1) {
                    mDynamicsBeanListBean.clear();
                    newsPage = 1;
                    mMainAdvertisingPostApi.page = "1";
                    mHttpManager.doHttpDeal(mMainAdvertisingPostApi);
                }
                swipe_container.setVisibility(View.GONE);
                swipe_container1.setVisibility(View.VISIBLE);
                mGridviewCommodity.setVisibility(View.GONE);
                mListviewShop.setVisibility(View.VISIBLE);
                mLlClassify.setVisibility(View.GONE);
                break;

            // Highlights the sort label and turns its arrow up. The popup's onDismiss puts both
            // back.
            case R.id.ll_class:
                tvLeft.setTextColor(getResources().getColor(R.color.bg_main));
                ivLeft.setImageResource(R.drawable.up2);
                ShowAreaPopup();
                break;
            case R.id.ll_area:
                // Sales order is set on the request without touching type, so the price popup
                // still opens with the last price choice passed in.
                page = 1;
                mCommodityListPostApi.sort = "descSales";
                mCommodityListPostApi.page = "1";
                mCommodityListBean.clear();
                mAdapter.notifyDataSetChanged();
                mHttpManager.doHttpDeal(mCommodityListPostApi);
                //销量从高到低获取列表数据
                break;
        }
    }

    /**
     * 价格排序
     */
    private int type = 0;

    private void ShowAreaPopup() {
        // Hides the soft keyboard for the focused view before the popup opens over the screen.
        WindowUtil.hideSoftInputFromWindow(getCurrentFocus(), mContext);
        SortPopupWindow pop = new SortPopupWindow(mContext, datalist, type, new PopGeneralCallback() {
            @Override
            public void onItemClickListener(int position) {
                // Stores the choice before getHistory, which reads it from the field.
                type = position;
                getHistory();
            }

            @Override
            public void onShow() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the whole activity window while the popup is shown. onDismiss sets alpha
                // back to 1.
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
            }

            @Override
            public void onDismiss() {
                tvLeft.setTextColor(getResources().getColor(R.color.grey4));
                ivLeft.setImageResource(R.drawable.arrow_nearby);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        }, R.drawable.bg_pop_top);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        // Opens the popup as a drop-down under the line_base view.
        pop.showAsDropDown(findViewById(R.id.line_base));
    }

    private void getHistory() {
        // Each known choice restarts the product list the same way a refresh does: page 1, list
        // cleared, request resent with the new sort. Any index other than 0 or 1 changes nothing.
        switch (type) {
            case 0:
                page = 1;
                mCommodityListPostApi.sort = "ascPrice";
                mCommodityListPostApi.page = "1";
                mCommodityListBean.clear();
                mAdapter.notifyDataSetChanged();
                mHttpManager.doHttpDeal(mCommodityListPostApi);
                ///刷新的网络请求
                break;
            case 1:
                ///刷新的网络请求
                page = 1;
                mCommodityListPostApi.sort = "descPrice";
                mCommodityListPostApi.page = "1";
                mCommodityListBean.clear();
                mAdapter.notifyDataSetChanged();
                mHttpManager.doHttpDeal(mCommodityListPostApi);
                break;
        }
    }
}
