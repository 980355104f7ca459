/*
 * Builds the home screen: an auto-scrolling ad pager with dot indicators, a scrolling news
 * marquee, shortcut buttons, a menu grid and a hot-goods grid, and records the device position in
 * the background. initView finds the views and starts the location client, then initData attaches
 * the goods adapter and sends three requests (ads, news, hot goods) whose JSON replies all come
 * back through onNext. onNext tells the replies apart by method name and fills the shared lists
 * that the pager, marquee and goods grid read from. The marquee's tip index lives in the position
 * field, which the bus event, the marquee click and onStart all share.
 */
package com.sylavik.xinfuxinji.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.sylavik.xinfuxinji.Activity.CommodityAndShopActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.BusinessListActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.ChatActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.CommodityAreaActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.ConvenienceToolsActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.NewActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.NewsDetailActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.SearchActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.TreasureActivity;
import com.sylavik.xinfuxinji.Activity.SingleWebviewActivity;
import com.sylavik.xinfuxinji.Activity.WebViewDataActivity;
import com.sylavik.xinfuxinji.Adapter.CommodityListAdapter;
import com.sylavik.xinfuxinji.Adapter.ImagePagerAdapter;
import com.sylavik.xinfuxinji.Adapter.MenuGridAdapter;
import com.sylavik.xinfuxinji.Bean.AdsBean;
import com.sylavik.xinfuxinji.Bean.CommodityListBean;
import com.sylavik.xinfuxinji.Bean.LooperBean;
import com.sylavik.xinfuxinji.Entity.api.MainAdvertisingPostApi;
import com.sylavik.xinfuxinji.Entity.api.MainCommodityPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.AutoScrollView.AutoScrollViewPager;
import com.sylavik.xinfuxinji.View.BaseGridView;
import com.sylavik.xinfuxinji.View.GridViewForScrollView;
import com.sylavik.xinfuxinji.Widget.LooperTextView;
import com.sylavik.xinfuxinji.impl.PagerClickCallback;
import com.sylavik.xinfuxinji.otto.AppBus;
import com.sylavik.xinfuxinji.otto.bean.Looper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener, HttpOnNextListener {

    private final String TAG = MainFragment.class.getSimpleName();
    /**
     * Interval in milliseconds between periodic location fixes, passed to setScanSpan in
     * getPosition.
     */
    private static final int UPDATE_TIME = 500;
    private EditText et_search;
    private AutoScrollViewPager auto_pager;
    private LinearLayout lin_dot;
    private RelativeLayout rl_marquee_view, rel_img;
    private LooperTextView marquee_text_view;
    private TextView marquee_more;
    private ImagePagerAdapter imageAdapter;
    private GridViewForScrollView gridviewShop;
    private BaseGridView gridview;
    private CommodityListAdapter mAdapter;
    private MenuGridAdapter gridAdapter;
    private ImageView btMain1, btMain2, btMain3, btMain4, btMain5, btMain6, btMain7;
    private TextView btShop;
    private Object mScrollView;
    /**
     * Index of the current marquee tip; written by the Looper bus event and by marquee clicks, and
     * read back in onStart to resume the marquee at that tip.
     */
    private int position;
    /**
     * Ad photo URLs; entry i comes from adslist entry i, so pager page i, dot i and ad i line up.
     */
    private List<String> imgAddList = new ArrayList<>();
    /**
     * One indicator dot per ad, added to lin_dot in the same order as imgAddList.
     */
    private List<ImageView> dotList = new ArrayList<>();
    private List<AdsBean> adslist = new ArrayList<>();
    private List<CommodityListBean> mCommodityListBean = new ArrayList<>();
    /**
     * News items in the order received; the marquee reports its current tip as an index into this
     * list.
     */
    private List<LooperBean> looperBeenList = new ArrayList<>();
    private MainAdvertisingPostApi mainAdvertisingNewsPostApi, mMainAdvertisingPostApi;
    private MainCommodityPostApi mMainCommodityPostApi;
    private LocationClient locationClient;

    /**
     * 定位的信息
     */
    BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The client is stopped only when no latitude was saved before this fix, so the first
            // fix after install ends the periodic updates, while later runs keep receiving one
            // about every UPDATE_TIME ms. In every case the coordinates go to Constant for
            // in-process readers and to preferences for later runs.
            if (bdLocation != null) {
                if (TextUtils.isEmpty(PreferenceUtil.readStr(mContext, "latitude")))
                {
                    locationClient.stop();
                }
                Constant.mLatitude = bdLocation.getLatitude();
                Constant.mLongitude = bdLocation.getLongitude();
                PreferenceUtil.writeStr(mContext, "latitude", String.valueOf(bdLocation.getLatitude()));
                PreferenceUtil.writeStr(mContext, "longitude", String.valueOf(bdLocation.getLongitude()));
            }

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppBus.getInstance().register(this);  // 注册
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Sizes the ad pager to the full screen width and one third of the screen height, e.g. a
        // 1920-pixel-tall screen gives a 640-pixel-tall pager.
        view = inflater.inflate(R.layout.fragment_main, null);
        mHttpManager = HttpManager.getInstance(this, this);
        auto_pager = ((AutoScrollViewPager) view.findViewById(R.id.auto_pager));
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) auto_pager.getLayoutParams();
        p.width = Constant.mScreenWidth;
        p.height = Constant.mScreenHeight / 3;//根据需要自己修改
        auto_pager.setLayoutParams(p);
        lin_dot = (LinearLayout) view.findViewById(R.id.lin_dot);
        rel_img = (RelativeLayout) view.findViewById(R.id.rel_img);
        et_search = (EditText) view.findViewById(R.id.et_search);
        // The cursor stays hidden until the field is tapped and is hidden again after each search
        // is sent.
        et_search.setCursorVisible(false);
        rl_marquee_view = (RelativeLayout) view.findViewById(R.id.rl_marquee_view);
        marquee_more = (TextView) view.findViewById(R.id.marquee_more);
        marquee_more.setOnClickListener(this);
        marquee_text_view = (LooperTextView) view.findViewById(R.id.marquee_text_view);
        rl_marquee_view.setOnClickListener(this);
        btMain1 = (ImageView) view.findViewById(R.id.bt_main1);
        btMain2 = (ImageView) view.findViewById(R.id.bt_main2);
        btMain3 = (ImageView) view.findViewById(R.id.bt_main3);
        btMain4 = (ImageView) view.findViewById(R.id.bt_main4);
        btMain5 = (ImageView) view.findViewById(R.id.bt_main5);
        btMain6 = (ImageView) view.findViewById(R.id.bt_main6);
        btMain7 = (ImageView) view.findViewById(R.id.bt_main7);
        btMain1.setOnClickListener(this);
        btMain2.setOnClickListener(this);
        btMain3.setOnClickListener(this);
        btMain4.setOnClickListener(this);
        btMain5.setOnClickListener(this);
        btMain6.setOnClickListener(this);
        btMain7.setOnClickListener(this);
        btShop = (TextView) view.findViewById(R.id.bt_shop);
        gridview = (BaseGridView) view.findViewById(R.id.gridview);
        gridviewShop = (GridViewForScrollView) view.findViewById(R.id.gridview_shop);
        btShop.setOnClickListener(this);
        gridAdapter = new MenuGridAdapter(mContext);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid slots map to fixed screens: 0 opens chat, 1 the business list, 2 a category
                // listing with a fixed category id, and any later slot opens the commodity area
                // with the tapped slot index as its "position" extra.
                if (position == 0) {
                    mIntent = new Intent(mContext, ChatActivity.class);
                    startActivity(mIntent);

                } else if (position == 1) {
                    mIntent = new Intent(mContext, BusinessListActivity.class);
                    startActivity(mIntent);
                } else if (position == 2) {
                    mIntent = new Intent(mContext, CommodityAndShopActivity.class);
                    mIntent.putExtra("classifyId", 356);
                    mIntent.putExtra("classify", true);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(mContext, CommodityAreaActivity.class);
                    mIntent.putExtra("position", position);
                    startActivity(mIntent);
                }

            }
        });


        // Location tracking starts as soon as the view is built, before any data request is sent.
        getPosition();
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter holds the same list object that onNext later appends to, so
        // notifyDataSetChanged is enough to show new goods.
        mAdapter = new CommodityListAdapter(mContext, mCommodityListBean);
        gridviewShop.setAdapter(mAdapter);

        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setCursorVisible(true);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; it sends the typed text to the search
                // screen and then clears the field. Returning false for other actions lets the
                // system handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    mIntent = new Intent(mContext, SearchActivity.class);
                    mIntent.putExtra("content", et_search.getText().toString());
                    startActivity(mIntent);
                    et_search.setText("");
                    et_search.setCursorVisible(false);
                    return true;
                }
                return false;
            }
        });


        //广告
        mMainAdvertisingPostApi = new MainAdvertisingPostApi("20", "5", "1", "10");
        // All three requests go out together and their replies may come back in any order; onNext
        // handles each one separately.
        mHttpManager.doHttpDeal(mMainAdvertisingPostApi);

        //资讯
        mainAdvertisingNewsPostApi = new MainAdvertisingPostApi("80", "", "", "");
        mHttpManager.doHttpDeal(mainAdvertisingNewsPostApi);

        //热销商品
        mMainCommodityPostApi = new MainCommodityPostApi("", "1", "4");
        mHttpManager.doHttpDeal(mMainCommodityPostApi);

    }

    @Override
    public void refresh(Bundle savedInstanceState) {

    }

    @Override
    public void clickMenu() {

    }

    @Override
    public void onStart() {
        // Reapplies the loaded news list when the fragment becomes visible again, starting the
        // marquee at the last saved tip index instead of the first.
        super.onStart();
        if (looperBeenList != null && looperBeenList.size() > 0) {
            marquee_text_view.setTipList(looperBeenList, position);
        }
    }


    @Subscribe
    public void setPosition(Looper event) {
        position = event.getPosition();
    }

    @Override
    public void onNext(String result, String method) {
        // Replies are matched by comparing the method name with each request object, so this reads
        // all three request fields and relies on initData having created them first.
        if (method.equals(mMainAdvertisingPostApi.getMethod())) {
            try {
                JSONObject object = new JSONObject(result);
                // optInt gives 0 when "status" is missing, so a reply without it counts as a
                // failure and its showMessage, or an empty string, is shown.
                int status = object.optInt("status");
                String showMessage = object.optString("showMessage");
                if (status == 1) {
                    String data = object.optString("data");
                    Gson gson = new Gson();  //Gson解析
                    ArrayList<AdsBean> list = new ArrayList<AdsBean>();
                    Type listtype = new TypeToken<ArrayList<AdsBean>>() {
                    }.getType();
                    // Gson returns null for an empty or missing "data" value, which leaves adslist
                    // as it was.
                    List<AdsBean> parsed = gson.fromJson(data, listtype);
                    if (parsed != null) adslist.addAll(parsed);
                    if (adslist.size() > 0) {
                        // For each ad the photo URL goes into the same index of imgAddList and a
                        // new unselected dot is added, e.g. three ads give three dots and three
                        // pager pages.
                        for (int i = 0; i < adslist.size(); i++) {
                            imgAddList.add(i, adslist.get(i).photo);
                            ImageView img = new ImageView(mContext);
                            img.setPadding(5, 0, 5, 0);
                            img.setImageResource(R.drawable.tb1);
                            lin_dot.addView(img);
                            dotList.add(img);
                        }
                        // With a single image, swiping is turned off so the pager cannot cycle
                        // through one page.
                        if (imgAddList.size() == 1) {
                            auto_pager.setNoScroll(true);
                        }
                        // The first dot starts selected because initViewPager opens the pager at
                        // page 0.
                        dotList.get(0).setImageResource(R.drawable.tb2);
                        initViewPager();
                        // initViewPager has already started auto scrolling, so a single ad needs
                        // this explicit stop and the hidden dot row.
                        if(adslist.size()>1){
                            auto_pager.setVisibility(View.VISIBLE);
                            lin_dot.setVisibility(View.VISIBLE);
                            auto_pager.startAutoScroll(5000);
                        }else{
                            auto_pager.setVisibility(View.VISIBLE);
                            lin_dot.setVisibility(View.GONE);
                            auto_pager.stopAutoScroll();
                        }
                        rel_img.setVisibility(View.VISIBLE);
                    } else {
                        // With no ads, the whole banner area is hidden and scrolling is turned
                        // off.
                        auto_pager.setVisibility(View.GONE);
                        lin_dot.setVisibility(View.GONE);
                        auto_pager.setNoScroll(true);
                        auto_pager.stopAutoScroll();
                        rel_img.setVisibility(View.GONE);
                    }
                } else {
                    ToastShow.getInstance(mContext).show(showMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (method.equals(mainAdvertisingNewsPostApi.getMethod())) {
            try {
                JSONObject object = new JSONObject(result);
                int status = object.optInt("status");
                String showMessage = object.optString("showMessage");
                if (status == 1) {
                    // Each news element is read field by field into a LooperBean; a missing field
                    // becomes an empty string, or 0 for the id, because of the opt getters.
                    JSONArray jsonArray = object.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LooperBean looperBean = new LooperBean();
                        JSONObject js = new JSONObject(jsonArray.optString(i));
                        String createTime = js.optString("createTime");
                        String details = js.optString("details");
                        int id = js.optInt("id");
                        String intro = js.optString("intro");
                        String photo = js.optString("photo");
                        String title = js.optString("title");
                        looperBean.setCreateTime(createTime);
                        looperBean.setId(id);
                        looperBean.setDetails(details);
                        looperBean.setIntro(intro);
                        looperBean.setPhoto(photo);
                        looperBean.setTitle(title);
                        looperBeenList.add(looperBean);
                    }

                    // Passes the saved tip index so a list that arrives after a Looper event
                    // starts at that tip.
                    marquee_text_view.setTipList(looperBeenList, position);

                } else {
                    ToastShow.getInstance(mContext).show(showMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (method.equals(mMainCommodityPostApi.getMethod())) {
            try {
                JSONObject object = new JSONObject(result);
                int status = object.optInt("status");
                String showMessage = object.optString("showMessage");
                if (status == 1) {
                    String data = object.optString("data");
                    Gson gson = new Gson();  //Gson解析
                    Type listtype = new TypeToken<ArrayList<CommodityListBean>>() {
                    }.getType();
                    // Parsed goods are appended to the list the adapter holds and the grid is
                    // refreshed; a null parse leaves the grid as it was.
                    List<CommodityListBean> parsed = gson.fromJson(data, listtype);
                    if (parsed != null) mCommodityListBean.addAll(parsed);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastShow.getInstance(mContext).show(showMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ApiException e) {

        // Any failed request shows the same JSON error toast, whichever of the three calls failed.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_marquee_view:
                // getNowTip returns the index of the tip being shown; the detail screen opens only
                // for an index above -1, and that index is also stored as the resume position.
                position = marquee_text_view.getNowTip();
                if (position > -1) {
                    mIntent = new Intent(mContext, WebViewDataActivity.class);
                    String photo = looperBeenList.get(position).getPhoto();
                    // When the item has a photo, an img tag for it goes in front of the details
                    // HTML. If details starts with "<div>" (needing at least five characters), the
                    // image goes inside that opening div: "<div>text" becomes "<div><img src=P
                    // width=100% height=auto >text". Otherwise the details are wrapped in a new
                    // div after the image.
                    if(!TextUtils.isEmpty(photo)){
                        String details = looperBeenList.get(position).getDetails();
                        if (details.length()>4&&details.substring(0,5).equals("<div>")){
                            mIntent.putExtra("contextURL", "<div><img src=" + photo + " width=100% height=auto >" + details.substring(5));
                        }else{
                            mIntent.putExtra("contextURL", "<div><img src=" + photo + " width=100% height=auto>" + details + "<div>");
                        }
                    }else{
                        // Without a photo, the details HTML is passed on as it is.
                        mIntent.putExtra("contextURL", looperBeenList.get(position).getDetails());
                    }

                    mIntent.putExtra("title", looperBeenList.get(position).getTitle());
                    startActivity(mIntent);
                }
                break;
            case R.id.marquee_more:
                mIntent = new Intent(mContext, NewActivity.class);
                startActivity(mIntent);
                break;
            case R.id.bt_main1:
                mIntent = new Intent(mContext, TreasureActivity.class);
                mIntent.putExtra("title", "一元夺宝");
                startActivity(mIntent);
                break;
            case R.id.bt_main2:
                // Opens only for a logged-in user, and passes the stored ticket to the web page as
                // a query parameter.
                if (isLogin()) {
                    mIntent = new Intent(mContext, SingleWebviewActivity.class);
                    mIntent.putExtra("url", "https://app.example/app/lottery/turntable.do?ticket=" + PreferenceUtil.readStr(mContext, "ticket"));
                    startActivity(mIntent);
                }
                break;
            case R.id.bt_main3:
                mIntent = new Intent(mContext, CommodityAndShopActivity.class);
                // Each category button opens the same listing screen with its own fixed category
                // id and the classify flag set.
                mIntent.putExtra("classifyId", 490);
                mIntent.putExtra("classify", true);
                startActivity(mIntent);
                break;
            case R.id.bt_main4:
                mIntent = new Intent(mContext, ConvenienceToolsActivity.class);
                startActivity(mIntent);
                break;
            case R.id.bt_main5:
                mIntent = new Intent(mContext, CommodityAndShopActivity.class);
                mIntent.putExtra("classifyId", 365);
                mIntent.putExtra("classify", true);
                startActivity(mIntent);
                break;
            case R.id.bt_main6:
                mIntent = new Intent(mContext, CommodityAndShopActivity.class);
                mIntent.putExtra("classifyId", 475);
                mIntent.putExtra("classify", true);
                startActivity(mIntent);
                break;
            case R.id.bt_main7:
                mIntent = new Intent(mContext, CommodityAndShopActivity.class);
                mIntent.putExtra("classifyId", 476);
                mIntent.putExtra("classify", true);
                startActivity(mIntent);
                break;
            case R.id.bt_shop:
                mIntent = new Intent(mContext, TreasureActivity.class);
                mIntent.putExtra("title", "热销商品");
                startActivity(mIntent);
                break;
        }

    }


    private void initViewPager() {
        // The adapter loops forever, and its click callback looks up the ad at the given index in
        // adslist, so the callback index must stay within the ad count for the detail id lookup.
        imageAdapter = new ImagePagerAdapter(mContext, imgAddList, R.drawable.icon_loading, new PagerClickCallback() {
            @Override
            public void onClick(int position) {
                mIntent = new Intent(mContext, NewsDetailActivity.class);
                mIntent.putExtra("id", adslist.get(position).id);
                mContext.startActivity(mIntent);
            }
        }).setInfiniteLoop(true);

        // The page listener must be set here so the dots follow both swipes and auto scrolling.
        auto_pager.setAdapter(imageAdapter);
        //页面切换时更新指示点
        auto_pager.setOnPageChangeListener(new MyOnPageChangeListener());
        //自定义自动滚动
        auto_pager.setInterval(5000);
        auto_pager.startAutoScroll();
        auto_pager.setAutoScrollDurationFactor(5.0);
        // Starts at page 0 to match the first dot being selected in onNext.
        auto_pager.setCurrentItem(0);
    }

    /**
     * Keeps the dot row in sync with the pager; only page selection matters, so the scroll
     * callbacks do nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Because the adapter loops forever, the page index can run past the image count and is
         * reduced modulo the count, e.g. with 3 images page 7 selects dot 1 and all other dots are
         * reset.
         */
        public void onPageSelected(int position) {
            for (int i = 0; i < dotList.size(); i++) {
                if (position % imgAddList.size() == i) {
                    dotList.get(i).setImageResource(R.drawable.tb2);
                } else {
                    dotList.get(i).setImageResource(R.drawable.tb1);
                }
            }
        }
    }

    public void getPosition() {
        // Uses the application context so the client does not keep a reference to the fragment's
        // context.
        locationClient = new LocationClient(mContext.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Asks for high-accuracy fixes with GPS on, in "bd09ll" latitude/longitude coordinates,
        // repeated every UPDATE_TIME ms. setLocationNotify asks for a notification when a GPS fix
        // is available.
        option.setLocationMode(
                LocationClientOption.LocationMode.Hight_Accuracy
        );//设置定位模式
        option.setLocationNotify(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); //设置返回值的坐标类型

        option.setPriority(2);//设置定位优先级

        option.setProdName("LocationDemo"); //设置产品线名称
        option.setScanSpan(UPDATE_TIME); //设置定时定位的时间间隔。单位毫秒
        // setIgnoreKillProcess(true) keeps the location service process running after stop is
        // called.
        option.setIgnoreKillProcess(true);
        locationClient.setLocOption(option);
        // The listener must be registered before start so the first fix is not lost;
        // requestLocation then asks for a fix right away instead of waiting for the first
        // interval.
        locationClient.registerLocationListener(bdLocationListener);//注册定位监听
        locationClient.start();//开始定位
        locationClient.requestLocation();//发送请求
    }

    @Override
    public void onDestroyView() {
        // The listener is detached and the client stopped before the reference is dropped, so no
        // further fixes are asked for or reach this fragment once its views are gone.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(bdLocationListener); //销毁时注销定位监听
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onAttach; once unregistered, no more Looper events reach
        // this fragment.
        AppBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
