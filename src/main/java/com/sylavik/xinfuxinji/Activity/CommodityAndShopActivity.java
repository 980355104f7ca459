/*
 * Shows a two-tab screen of goods and shops, each a paged list fed by a request object held in a
 * field and sent through mHttpManager. onCreate starts location updates and builds the views. It
 * then builds the requests and sends either the second-level class request or the goods request.
 * Replies arrive in onNext, which tells requests apart by method name and appends parsed rows to
 * the list behind each adapter. The header rows open popups for class, sort, distance and filter;
 * each choice edits or rebuilds a request, clears its list, resets its page to 1 and sends it
 * again, with isShop deciding which tab is affected.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.MainActivity.CommodityAndShopSearchActivity;
import com.sylavik.xinfuxinji.Adapter.CommodityListAdapter;
import com.sylavik.xinfuxinji.Adapter.ShopListAdapter;
import com.sylavik.xinfuxinji.Bean.CommodityListBean;
import com.sylavik.xinfuxinji.Bean.ShopListBean;
import com.sylavik.xinfuxinji.Bean.SpCategory;
import com.sylavik.xinfuxinji.Entity.api.ClassifySecPostApi;
import com.sylavik.xinfuxinji.Entity.api.CommodityListPostApi;
import com.sylavik.xinfuxinji.Entity.api.ShopListPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.Util.WindowUtil;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.View.GridViewForScrollView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.View.popupwindow.ClassifyPopupWindow;
import com.sylavik.xinfuxinji.View.popupwindow.SearchPopupWindow;
import com.sylavik.xinfuxinji.View.popupwindow.SortPopupWindow;
import com.sylavik.xinfuxinji.impl.PopGeneralCallback;
import com.sylavik.xinfuxinji.impl.PopClassifyCallback;
import com.sylavik.xinfuxinji.impl.PopSearchCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品和商家
 */
public class CommodityAndShopActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener{

    private String TAG = CommodityAndShopActivity.class.getSimpleName();

    private static final int UPDATE_TIME = 500;

    private ImageButton mBtnLeft;
    private ImageButton mBtnRight;
    private GridViewForScrollView mGridviewCommodity;     //  商品列表
    private BaseListView mListviewShop;      //  商家列表
    private TextView mBtCommodity;   // 商品按钮
    private TextView mBtShop;        // 商家按钮
    private LinearLayout ll_type;
    private LinearLayout mLlClassification;     //  分类
    private LinearLayout mLlClassify;     //  分类
    private LinearLayout mLlSorting;     //  排序
    private LinearLayout mLlDistance;   //  距离
    private LinearLayout mLlFilter;     //  筛选
    private TextView mTvFirst;
    private TextView mTvSecond;
    private TextView mTvThird;
    private TextView mTvFourth;
    private ImageView mIvFirst;
    private ImageView mIvSecond;
    private ImageView mIvThird;
    private ImageView mIvFourth;

    /**
     * Pull-to-refresh container around the goods grid; its refresh and load listeners drive page1.
     */
    private SwipeRefreshLayout swipe_container;
    /**
     * The same container for the shop list, driving page2.
     */
    private SwipeRefreshLayout swipe_container1;

    private CommodityListAdapter mAdapter;
    private ShopListAdapter mShopListAdapter;

    private ShopListPostApi mShopListPostApi;             // 商家
    /**
     * Shop rows given to mShopListAdapter; onNext appends to it, and each new shop query clears it
     * first.
     */
    private List<ShopListBean> mShopListBeen = new ArrayList<>();

    private CommodityListPostApi mCommodityListPostApi;             // 商品列表
    /**
     * Fetches the second-level classes for mClassifyId; sent only when the screen was opened with
     * the classify flag.
     */
    private ClassifySecPostApi mClassifySecPostApi;
    /**
     * Goods rows given to mAdapter; cleared before each new goods query and appended to by onNext.
     */
    private List<CommodityListBean> mCommodityListBean = new ArrayList<>();
    /**
     * Text form of classifyId, set in initData and used by the shop request and the second-level
     * class request.
     */
    private String mClassifyId;
    /**
     * Intent extra classifyId, 0 when the extra is absent.
     */
    private int classifyId;

    /**
     * Goods sort key; the default matches row 0 of the goods sort list, and getHistory replaces
     * it.
     */
    private String sort = "descPrice";
    /**
     * Shop sort key; the default matches row 0 of the shop sort list.
     */
    private String sort2 = "descSales";
    /**
     * Price bounds used when a goods request is built; they keep their empty starting value, so
     * requests built from them carry no price range.
     */
    private String beginPrice = "";
    private String endPrice = "";
    /**
     * Next goods page to ask for: reset to 1 on each new query and refresh, raised by one on each
     * load-more, stepped back in onError.
     */
    private int page1 = 1;
    /**
     * Next shop page, kept the same way as page1.
     */
    private int page2 = 1;
    /**
     * Rows per request, as text.
     */
    private String pageSize = "10";

    /**
     * Row picked in the class popup's first level, passed back so the popup preselects it next
     * time.
     */
    private int type1;
    /**
     * Row picked in the class popup's sub-class level, passed back the same way.
     */
    private int type2;
    /**
     * Current goods class id: the intent extra id at first, then the first sub-class of the
     * second-level reply, then whatever the class popup picks. The search button also hands it on
     * from the goods tab.
     */
    private String mId;

    /**
     * Second-level classes parsed from the class reply and shown by the class popup.
     */
    private List<SpCategory> bean = new ArrayList<>();
    /**
     * True while the goods tab is shown, which is also the start state; bt_shop sets it false.
     * Popup callbacks, the search button and onError branch on it.
     */
    private boolean isShop = true;
    private LocationClient locationClient;

    private int mPosition = -1;     //  上一次点击的筛选的位置

    private String num1 = "";         //  上次筛选的最低价
    private String num2 = "";         //  上次筛选的最高价

    private List<SpCategory> sortDataList = new ArrayList<>();     //  销量等
    private List<SpCategory> distanceDataList = new ArrayList<>();     //  距离
    /**
     * Row indexes of the sort and distance popups, used as switch labels in getHistory and
     * applyDistance.
     */
    private final int TYPE_NULL = 0;
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;
    private final int TYPE_THREE = 3;
    private final int TYPE_FOUR = 4;
    private final int TYPE_FIVE = 5;
    /**
     * Row last picked in the sort popup, shared by both tabs and passed back as the preselected
     * row.
     */
    private int type = 0;
    /**
     * Row last picked in the distance popup.
     */
    private int type3;

    /**
     * Intent flag classify: when true the class header row is shown and the second-level classes
     * are fetched before any goods.
     */
    private boolean mClassify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_and_shop);

        // Passes this activity, which implements HttpOnNextListener, so replies are handed to
        // onNext and failures to onError.
        mHttpManager = HttpManager.getInstance(this,this);
        mId = getIntent().getStringExtra("id");
        classifyId = getIntent().getIntExtra("classifyId",0);
        mClassify = getIntent().getBooleanExtra("classify",false);
        // getPosition runs first. initData then builds the requests from the coordinates Constant
        // holds at that moment, which the location listener changes only when a fix arrives.
        getPosition();
        // initView must run before initData, which attaches the adapters to the views found here.
        initView();
        initData();
    }

    protected void initView() {
        mBtnLeft = (ImageButton) this.findViewById(R.id.btn_left);
        mBtnRight = (ImageButton) this.findViewById(R.id.btn_right);
        mGridviewCommodity = (GridViewForScrollView) findViewById(R.id.gridview_commodity);
        mListviewShop = (BaseListView) findViewById(R.id.listview_shop);
        mBtCommodity = (TextView) findViewById(R.id.bt_commodity);
        mBtShop = (TextView) findViewById(R.id.bt_shop);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);

        mLlClassification = (LinearLayout) findViewById(R.id.ll_classification);
        mLlClassify = (LinearLayout) findViewById(R.id.ll_classify);
        mLlSorting = (LinearLayout) findViewById(R.id.ll_sorting);
        mLlDistance = (LinearLayout) findViewById(R.id.ll_distance);
        mLlFilter = (LinearLayout) findViewById(R.id.ll_filter);
        mTvFirst = (TextView) findViewById(R.id.tv_first);
        mTvSecond = (TextView) findViewById(R.id.tv_secend);
        mTvThird = (TextView) findViewById(R.id.tv_third);
        mTvFourth = (TextView) findViewById(R.id.tv_fourth);
        mIvFirst = (ImageView) findViewById(R.id.iv_first);
        mIvSecond = (ImageView) findViewById(R.id.iv_secend);
        mIvThird = (ImageView) findViewById(R.id.iv_third);
        mIvFourth = (ImageView) findViewById(R.id.iv_fourth);
        // Only the four header rows get click handlers here; onClick tells them apart by view id.
        mLlClassify.setOnClickListener(this);
        mLlSorting.setOnClickListener(this);
        mLlDistance.setOnClickListener(this);
        mLlFilter.setOnClickListener(this);

        // 商品刷新
        swipe_container = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        // Refresh empties the goods and asks for page 1 again. The listener reads
        // mCommodityListPostApi when it fires, so it uses whichever request object the class reply
        // or a filter reset last stored there.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                mCommodityListBean.clear();
                mAdapter.notifyDataSetChanged();
                page1 = 1;
                mCommodityListPostApi.page = String.valueOf(page1);
                mHttpManager.doHttpDeal(mCommodityListPostApi);
            }
        });
        // Load-more raises page1 and sends the same request, so the reply is appended under the
        // rows already shown. For example, after pages 1 and 2, a pull-up asks for page 3.
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            public void onLoad() {
                page1++;
                mCommodityListPostApi.page = String.valueOf(page1);
                mHttpManager.doHttpDeal(mCommodityListPostApi);
            }
        });

        // 商家刷新
        swipe_container1 = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container1);
        swipe_container1.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        // The same refresh for the shop list, using page2 and mShopListPostApi.
        swipe_container1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                mShopListBeen.clear();
                mShopListAdapter.notifyDataSetChanged();
                page2 = 1;
                mShopListPostApi.page = String.valueOf(page2);
                mHttpManager.doHttpDeal(mShopListPostApi);
            }
        });
        // Shop load-more, raising page2 the same way.
        swipe_container1.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            public void onLoad() {
                page2++;
                mShopListPostApi.page = String.valueOf(page2);
                mHttpManager.doHttpDeal(mShopListPostApi);
            }
        });

        mBtCommodity.setOnClickListener(this);
        mBtShop.setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    protected void initData() {
        mAdapter = new CommodityListAdapter(mContext, mCommodityListBean);
        mGridviewCommodity.setAdapter(mAdapter);
        // A tap opens the goods detail with the row's id and mainGoodsMdf. The position indexes
        // mCommodityListBean, the list given to the adapter above.
        mGridviewCommodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(mContext, CommodityDetailActivity.class);
                mIntent.putExtra("id",mCommodityListBean.get(position).id);
                mIntent.putExtra("MDF",mCommodityListBean.get(position).mainGoodsMdf);
                startActivity(mIntent);
            }
        });

        mShopListAdapter = new ShopListAdapter(mContext, mShopListBeen);
        mListviewShop.setAdapter(mShopListAdapter);
        // A tap opens the shop page with that shop row's id.
        mListviewShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                 @Override
                                                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                     mIntent = new Intent(mContext, ShopHolderActivity.class);
                                                     mIntent.putExtra("id", mShopListBeen.get(position).id);
                                                     startActivity(mIntent);
                                                 }
                                             }
        );

        mClassifyId = String.valueOf(classifyId);
        mClassifySecPostApi = new ClassifySecPostApi(mClassifyId);
        // Both requests start at page 1 with an empty screen, the current sort key and the empty
        // price bounds; longitude and latitude are sent as text.
        mCommodityListPostApi = new CommodityListPostApi("",mId,sort,"","0","",
                Constant.mLongitude+"",Constant.mLatitude+"",beginPrice,endPrice,"1",pageSize);
        mShopListPostApi = new ShopListPostApi("",mClassifyId,Constant.mLongitude+"",Constant.mLatitude+"",sort2,"0","","1",pageSize);
        // With the class flag, the goods request waits for the second-level reply, which picks the
        // first sub-class. Otherwise it goes out now with the id from the intent. The shop request
        // is sent only once the shop tab is opened with an empty list.
        if (mClassify){
            mLlClassify.setVisibility(View.VISIBLE);
            mHttpManager.doHttpDeal(mClassifySecPostApi);
        }else {
            mLlClassify.setVisibility(View.GONE);
            mHttpManager.doHttpDeal(mCommodityListPostApi);
        }
    }

    @Override
    public void onNext(String result, String method)  {
        if (method.equals(mClassifySecPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {

                    // Old classes are dropped so a repeated reply does not double the popup's
                    // rows.
                    if (bean != null) {
                        bean.clear();
                    }
                    String data = obj.optString("data");
                    // A JSON null data field reads back as the text null and is skipped, which
                    // leaves bean empty.
                    if (!"null".equals(data)) {
                        Gson gson = new Gson();
                        Type listtype = new TypeToken<ArrayList<SpCategory>>() {}.getType();
                        List<SpCategory> parsed = gson.fromJson(data, listtype);
                        // Gson can give null for an empty body, so only a non-null list is added.
                        if (parsed != null) bean.addAll(parsed);
                        // The first subclass's id becomes the commodity list's classify until the
                        // user picks another. Without any subclass there are no goods to list.
                        if (bean.size() > 0 && bean.get(0).subclassify != null && bean.get(0).subclassify.size() > 0) {
                            mId = bean.get(0).subclassify.get(0).getId();
                            // A new request object replaces the one from initData, so it also
                            // picks up the coordinates Constant holds now.
                            mCommodityListPostApi = new CommodityListPostApi("",mId,sort,"","0","",
                                    Constant.mLongitude+"",Constant.mLatitude+"",beginPrice,endPrice,"1",pageSize);
                            mHttpManager.doHttpDeal(mCommodityListPostApi);
                        }
                    }
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
        if (method.equals(mCommodityListPostApi.getMethod())) {
            // Any reply, a refusal or an unreadable one too, ends the refresh or load.
            swipe_container.setLoading(false);
            swipe_container.setRefreshing(false);
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    if (!"null".equals(data)){
                        Gson gson = new Gson();
                        List<CommodityListBean> list = new ArrayList<>();
                        Type listtype = new TypeToken<ArrayList<CommodityListBean>>() {}.getType();
                        List<CommodityListBean> parsed = gson.fromJson(data, listtype);
                        if (parsed != null) list.addAll(parsed);
                        // Rows are appended, not replaced: each new query clears the list
                        // beforehand, so page 1 fills an empty list and later pages extend it. An
                        // empty page shows nodata on page 1 and nomore after that; for example,
                        // page1 at 3 with no rows shows nomore.
                        if (list.size() > 0){
                            mCommodityListBean.addAll(list);
                        }else {
                            if (page1 == 1) {
                                ToastShow.getInstance(mContext).show(R.string.nodata);
                            } else {
                                ToastShow.getInstance(mContext).show(R.string.nomore);
                            }
                        }
                    }
                    // Runs on every accepted reply, with or without new rows, so the grid is
                    // redrawn.
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
        // Shop replies go through the same steps as goods replies, with page2 choosing between
        // nodata and nomore.
        if (method.equals(mShopListPostApi.getMethod())) {
            // Any shop reply, accepted or not, stops the shop spinners.
            swipe_container1.setLoading(false);
            swipe_container1.setRefreshing(false);
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    if (!"null".equals(data)){
                        Gson gson = new Gson();
                        List<ShopListBean> list = new ArrayList<>();
                        Type listtype = new TypeToken<ArrayList<ShopListBean>>() {}.getType();
                        List<ShopListBean> parsed = gson.fromJson(data, listtype);
                        if (parsed != null) list.addAll(parsed);
                        if (list.size() > 0){
                            mShopListBeen.addAll(list);
                        }else {
                            if (page2 == 1) {
                                ToastShow.getInstance(mContext).show(R.string.nodata);
                            } else {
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
        // Stops the spinners on both tabs, whichever request failed. Only a load-more runs with
        // its page above 1, so a failed one steps back and the next pull-up asks for it again.
        ToastShow.getInstance(mContext).show(R.string.json_error);
        if (isShop && page1 > 1) page1--;
        if (!isShop && page2 > 1) page2--;
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        swipe_container1.setLoading(false);
        swipe_container1.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.bt_commodity:
                // Goods tab: swaps the tab backgrounds and text colors and shows the goods grid
                // with its container. The class row returns only when the classify flag was set.
                // The goods list is not reloaded and keeps its rows.
                mBtCommodity.setBackgroundResource(R.drawable.tab_bg_01);
                mBtCommodity.setTextColor(mContext.getResources().getColor(R.color.bg_main));
                mBtShop.setBackgroundResource(R.drawable.tab_bg_02);
                mBtShop.setTextColor(mContext.getResources().getColor(R.color.white));
                swipe_container.setVisibility(View.VISIBLE);
                swipe_container1.setVisibility(View.GONE);
                mGridviewCommodity.setVisibility(View.VISIBLE);
                mListviewShop.setVisibility(View.GONE);
                if (mClassify){
                    mLlClassify.setVisibility(View.VISIBLE);
                }else {
                    mLlClassify.setVisibility(View.GONE);
                }
                isShop = true;
                break;
            case R.id.bt_shop:
                mBtCommodity.setBackgroundResource(R.drawable.tab_bg_04);
                mBtCommodity.setTextColor(mContext.getResources().getColor(R.color.white));
                mBtShop.setBackgroundResource(R.drawable.tab_bg_03);
                mBtShop.setTextColor(mContext.getResources().getColor(R.color.bg_main));
                // The shop list is fetched only when empty, so the first visit sends the request
                // built in initData and later visits keep the rows already shown.
                if (mShopListBeen.size() < 1) {
                    mShopListBeen.clear();
                    mHttpManager.doHttpDeal(mShopListPostApi);
                }
                swipe_container.setVisibility(View.GONE);
                swipe_container1.setVisibility(View.VISIBLE);
                mGridviewCommodity.setVisibility(View.GONE);
                mListviewShop.setVisibility(View.VISIBLE);
                // The class row is hidden here because picking a class only changes the goods
                // request.
                mLlClassify.setVisibility(View.GONE);
                isShop = false;
                break;
            case R.id.btn_right:
                // The search screen gets the current goods class id from the goods tab and the int
                // classifyId from the shop tab.
                if (isShop){
                    mIntent = new Intent(mContext, CommodityAndShopSearchActivity.class);
                    mIntent.putExtra("id", mId );
                    startActivity(mIntent);
                }else {
                    mIntent = new Intent(mContext, CommodityAndShopSearchActivity.class);
                    mIntent.putExtra("classifyId", classifyId);
                    startActivity(mIntent);
                }
                break;
            case R.id.ll_classify:
                // The header label and arrow are highlighted before the popup opens; the popup's
                // onDismiss sets them back.
                mTvFirst.setTextColor(getResources().getColor(R.color.bg_main));
                mIvFirst.setImageResource(R.drawable.up2);
                ShowClassifyPopup();
                break;
            case R.id.ll_sorting:
                // The shared sortDataList is refilled for the current tab before the popup reads
                // it: six rows for goods, four for shops.
                if (isShop){
                    getSortData();
                    ShowPopup();
                }else {
                    getShopSortData();
                    ShowPopup();
                }
                mTvSecond.setTextColor(getResources().getColor(R.color.bg_main));
                mIvSecond.setImageResource(R.drawable.up2);
                break;
            case R.id.ll_distance:
                // The distance rows are filled before the popup reads them.
                getDistanceData();
                ShowDistancePopup();
                mTvThird.setTextColor(getResources().getColor(R.color.bg_main));
                mIvThird.setImageResource(R.drawable.up2);
                break;
            case R.id.ll_filter:
                // The filter popup is given the remembered row and prices from its last use.
                ShowAreaPopup();
                mTvFourth.setTextColor(getResources().getColor(R.color.bg_main));
                mIvFourth.setImageResource(R.drawable.up2);
                break;
            default:
                break;
        }

    }

    /**
     * 分类
     */
    private void ShowClassifyPopup() {

        // Hides the keyboard, then opens the class popup below line_base over bean, with the last
        // picked rows type1 and type2 preselected.
        WindowUtil.hideSoftInputFromWindow(getCurrentFocus(), mContext);
        ClassifyPopupWindow pop = new ClassifyPopupWindow(mContext, bean,type1,type2, new PopClassifyCallback() {
            @Override
            public void onClassifyClickListener(int position) {
                // Only records the first-level row; nothing is sent until a sub-class is picked.
                type1 = position;
            }

            @Override
            public void onSubclassifyClickListener(int position,String id) {
                // A sub-class pick starts a new goods query at page 1: price and screen filters
                // are dropped, the class id is replaced, and the grid is emptied before the
                // request so the reply fills it from scratch. The sort key stays as it was.
                type2 = position;
                mId = id;
                page1 = 1;
                mCommodityListPostApi.page = "1";
                mCommodityListPostApi.beginPrice = "";
                mCommodityListPostApi.endPrice = "";
                mCommodityListPostApi.screen = "";
                mCommodityListPostApi.classifyId = id;
                mCommodityListBean.clear();
                mAdapter.notifyDataSetChanged();
                mHttpManager.doHttpDeal(mCommodityListPostApi);
            }

            @Override
            public void onShow() {
                //设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
            }

            @Override
            public void onDismiss() {
                // Undoes the highlight onClick gave the class header.
                mTvFirst.setTextColor(getResources().getColor(R.color.grey4));
                mIvFirst.setImageResource(R.drawable.arrow_nearby);
                //恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        }, R.drawable.bg_pop_top);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.showAsDropDown(findViewById(R.id.line_base));
    }

    /**
     * 排序
     */
    private void ShowPopup() {

        WindowUtil.hideSoftInputFromWindow(getCurrentFocus(), mContext);
        // Opens the sort popup over sortDataList, which onClick has just filled for the current
        // tab, with row type preselected.
        SortPopupWindow pop = new SortPopupWindow(mContext, sortDataList,type, new PopGeneralCallback() {

            @Override
            public void onItemClickListener(int position) {
                // type must be stored before getHistory reads it to set sort or sort2. For
                // example, row 1 on the goods tab gives sort ascPrice, and row 1 on the shop tab
                // gives sort2 ascSales.
                type = position;
                getHistory();
                if (isShop){
                    // The goods query restarts at page 1 with price and screen filters cleared and
                    // the new sort; the shop query clears only screen.
                    mCommodityListBean.clear();
                    mAdapter.notifyDataSetChanged();
                    page1 = 1;
                    mCommodityListPostApi.page = "1";
                    mCommodityListPostApi.beginPrice = "";
                    mCommodityListPostApi.endPrice = "";
                    mCommodityListPostApi.screen = "";
                    mCommodityListPostApi.sort = sort;
                    mHttpManager.doHttpDeal(mCommodityListPostApi);
                }else {
                    mShopListBeen.clear();
                    mShopListAdapter.notifyDataSetChanged();
                    page2 = 1;
                    mShopListPostApi.page = "1";
                    mShopListPostApi.screen = "";
                    mShopListPostApi.sort = sort2;
                    mHttpManager.doHttpDeal(mShopListPostApi);
                }

            }

            @Override
            public void onShow() {
                //设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
            }

            @Override
            public void onDismiss() {
                // Undoes the highlight onClick gave the sort header.
                mTvSecond.setTextColor(getResources().getColor(R.color.grey4));
                mIvSecond.setImageResource(R.drawable.arrow_nearby);
                //恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        }, R.drawable.bg_pop_top);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.showAsDropDown(findViewById(R.id.line_base));
    }

    /**
     * 距离
     */
    private void ShowDistancePopup() {

        WindowUtil.hideSoftInputFromWindow(getCurrentFocus(), mContext);
        // Opens over the two distance rows with the last pick, type3, preselected.
        SortPopupWindow pop = new SortPopupWindow(mContext, distanceDataList,type3, new PopGeneralCallback() {

            @Override
            public void onItemClickListener(int position) {
                // Records the chosen row, which ShowDistancePopup passes back as the preselected
                // row next time.
                type3 = position;
                applyDistance();
            }

            @Override
            public void onShow() {
                //设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
            }

            @Override
            public void onDismiss() {
                // Undoes the highlight onClick gave the distance header.
                mTvThird.setTextColor(getResources().getColor(R.color.grey4));
                mIvThird.setImageResource(R.drawable.arrow_nearby);
                //恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        }, R.drawable.bg_pop_top);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.showAsDropDown(findViewById(R.id.line_base));
    }

    /**
     * 筛选
     */
    private void ShowAreaPopup() {

        WindowUtil.hideSoftInputFromWindow(getCurrentFocus(), mContext);
        // Opens the filter popup with the last submitted row and prices and with isShop, so it
        // knows which tab is active.
        SearchPopupWindow pop = new SearchPopupWindow(mContext, mPosition,num1, num2, new PopSearchCallback() {
            @Override
            public void onSubmit(final String money1, final String money2, final String type, final int position) {

                // Remembered so the next opening shows the same choice.
                mPosition = position;
                num1 = money1;
                num2 = money2;

                // On the goods tab the price range, the screen value and the current coordinates
                // replace the request's values; the shop tab sends only the screen value. Both
                // restart at page 1 with an emptied list.
                if (isShop) {
                    mCommodityListBean.clear();
                    mAdapter.notifyDataSetChanged();
                    page1 = 1;
                    mCommodityListPostApi.page = "1";
                    mCommodityListPostApi.beginPrice = money1;
                    mCommodityListPostApi.endPrice = money2;
                    mCommodityListPostApi.screen = type;
                    mCommodityListPostApi.latitude = String.valueOf(Constant.mLatitude);
                    mCommodityListPostApi.longitude = String.valueOf(Constant.mLongitude);
                    mHttpManager.doHttpDeal(mCommodityListPostApi);
                }else {
                    mShopListBeen.clear();
                    mShopListAdapter.notifyDataSetChanged();
                    page2 = 1;
                    mShopListPostApi.page = "1";
                    mShopListPostApi.screen = type;
                    mHttpManager.doHttpDeal(mShopListPostApi);
                }

            }

            @Override
            public void onCancel() {
                // Cancel clears the remembered prices and sets the remembered row to 3 for the
                // next opening. It then rebuilds the current tab's request from the fields, which
                // drops every filter but keeps sort or sort2 and, for goods, mId.
                num1 = "";
                num2 = "";
                mPosition = 3;
                if (isShop) {
                    mCommodityListBean.clear();
                    mAdapter.notifyDataSetChanged();
                    page1 = 1;
                    mCommodityListPostApi = new CommodityListPostApi("",mId,sort,"","0","",Constant.mLongitude+"",Constant.mLatitude+"",beginPrice,endPrice,"1",pageSize);
                    mHttpManager.doHttpDeal(mCommodityListPostApi);
                }else {
                    mShopListBeen.clear();
                    mShopListAdapter.notifyDataSetChanged();
                    page2 = 1;
                    mShopListPostApi = new ShopListPostApi("",mClassifyId,Constant.mLongitude+"",Constant.mLatitude+"",sort2,"0","","1",pageSize);
                    mHttpManager.doHttpDeal(mShopListPostApi);
                }
            }

            @Override
            public void onShow() {
                //设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
            }

            @Override
            public void onDismiss() {
                // Undoes the highlight onClick gave the filter header.
                mTvFourth.setTextColor(getResources().getColor(R.color.grey4));
                mIvFourth.setImageResource(R.drawable.arrow_nearby);
                //恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        }, R.drawable.bg_pop_top, isShop);

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.showAsDropDown(findViewById(R.id.line_base));

    }

    private void getHistory() {
        // Switches on the popup's row index. The commodity tab lists six rows (0-5), and rows 4
        // and 5 set sort to "createTime" and "popularity". The shop tab lists four rows, so only
        // cases 0-3 set sort2, giving "descSales", "ascSales", "createTime" and "popularity" in
        // that order.
        switch (type) {
            case TYPE_NULL:// 价格由高到低
                if (isShop) {
                    sort = "descPrice";
                }else {
                    sort2 = "descSales";
                }
                break;
            case TYPE_ONE:// 价格由低到高
                if (isShop) {
                    sort = "ascPrice";
                }else {
                    sort2 = "ascSales";
                }
                break;
            case TYPE_TWO:// 销量从高到低
                if (isShop) {
                    sort = "descSales";
                }else {
                    sort2 = "createTime";
                }
                break;
            case TYPE_THREE:// 销量从低到高
                if (isShop) {
                    sort = "ascSales";
                }else {
                    sort2 = "popularity";
                }
                break;
            case TYPE_FOUR:// 最新商品
                sort = "createTime";
                break;
            case TYPE_FIVE:// 最高人气
                sort = "popularity";
                break;
            default:
                break;
        }
    }

    /**
     * Maps the distance row to a screen value, then restarts the current tab's query at page 1
     * with it, keeping other request fields such as a price range from the filter popup. Any row
     * other than 0 or 1 returns without a request. screen is the same field the filter popup sets,
     * so whichever of the two was chosen last is the one sent.
     */
    private void applyDistance() {
        String screen;
        switch (type3) {
            case TYPE_NULL:// 500m
                screen = "0.5km";
                break;
            case TYPE_ONE:// 1000m
                screen = "1km";
                break;
            default:
                return;
        }
        if (isShop) {
            mCommodityListBean.clear();
            mAdapter.notifyDataSetChanged();
            page1 = 1;
            mCommodityListPostApi.page = "1";
            mCommodityListPostApi.screen = screen;
            mHttpManager.doHttpDeal(mCommodityListPostApi);
        } else {
            mShopListBeen.clear();
            mShopListAdapter.notifyDataSetChanged();
            page2 = 1;
            mShopListPostApi.page = "1";
            mShopListPostApi.screen = screen;
            mHttpManager.doHttpDeal(mShopListPostApi);
        }
    }

    /**
     * Fills the six goods sort rows; each row's position matches a getHistory case.
     */
    public void getSortData() {

        sortDataList.clear();
        sortDataList.add(new SpCategory("0", "价格由高到低"));
        sortDataList.add(new SpCategory("1", "价格由低到高"));
        sortDataList.add(new SpCategory("2", "销量从高到低"));
        sortDataList.add(new SpCategory("3", "销量从低到高"));
        sortDataList.add(new SpCategory("4", "最新商品"));
        sortDataList.add(new SpCategory("5", "最高人气"));

    }

    /**
     * Fills the four shop rows; getHistory switches on the row position, 0 to 3 here, not on these
     * ids.
     */
    public void getShopSortData() {

        sortDataList.clear();
        sortDataList.add(new SpCategory("2", "销量从高到低"));
        sortDataList.add(new SpCategory("3", "销量从低到高"));
        sortDataList.add(new SpCategory("4", "最新商商家"));
        sortDataList.add(new SpCategory("5", "最高人气"));

    }

    /**
     * Fills the two distance rows, matching the two cases in applyDistance.
     */
    public void getDistanceData() {

        distanceDataList.clear();
        distanceDataList.add(new SpCategory("0", "500m"));
        distanceDataList.add(new SpCategory("1", "1000m"));

    }

    /**
     * 获取位置信息
     */
    public void getPosition() {
        // Asks for high-accuracy fixes in bd09ll coordinates every 500 ms, delivered to
        // bdLocationListener. The client is stopped in onDestroy or, when no fix has been stored
        // yet, by the listener on the first fix.
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setLocationNotify(true);//设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setOpenGps(true);//设置是否使用gps
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setPriority(2);//设置定位优先级
        option.setProdName("LocationDemo"); //设置产品线名称
        option.setScanSpan(500);//设置发起连续定位请求的间隔
        option.setIgnoreKillProcess(true);//设置是否在stop的时候不杀死定位进程
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(bdLocationListener);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Copies each fix into Constant, which later requests read, and stores it as text under
     * latitude and longitude. The empty check runs before the write, so only the first stored fix
     * stops the client; once one exists, fixes keep arriving until onDestroy.
     */
    BDLocationListener bdLocationListener = new BDLocationListener(){

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location!= null){

                if (TextUtils.isEmpty(PreferenceUtil.readStr(mContext, "latitude"))) {
                    locationClient.stop();
                }

                Constant.mLatitude = location.getLatitude();
                Constant.mLongitude = location.getLongitude();

                PreferenceUtil.writeStr(mContext, "latitude", String.valueOf(location.getLatitude()));
                PreferenceUtil.writeStr(mContext, "longitude", String.valueOf(location.getLongitude()));
            }

        }
    };

    protected void onDestroy() {
        if (locationClient != null) {
            // Stopping ends the fixes the client still asks for, and unregistering keeps any from
            // reaching this activity's listener once it is destroyed.
            locationClient.stop();
            locationClient.unRegisterLocationListener(bdLocationListener);
            locationClient = null;
        }
        super.onDestroy();
    }

}
