/*
 * Builds a shop's home tab: an auto-scrolling banner of ads above a grid of the shop's goods, four
 * per request. initView sizes the banner and wires grid clicks, pull-up loading and a banner
 * adapter with no images yet. initData then sends two requests, one for ads and one for page 1 of
 * goods. onNext tells the two responses apart by method name: goods are appended to cblist, while
 * ads fill adslist, the image list imgAddList and one dot per ad before the banner adapter is
 * rebuilt. The page listener keeps the lit dot in step with the banner, and onPause and onResume
 * stop and restart scrolling.
 */
package com.sylavik.xinfuxinji.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.CommodityDetailActivity;
import com.sylavik.xinfuxinji.Activity.MainActivity.NewsDetailActivity;
import com.sylavik.xinfuxinji.Adapter.CommodityListAdapter;
import com.sylavik.xinfuxinji.Adapter.ImagePagerAdapter;
import com.sylavik.xinfuxinji.Bean.AdsBean;
import com.sylavik.xinfuxinji.Bean.CommodityBean;
import com.sylavik.xinfuxinji.Bean.CommodityListBean;
import com.sylavik.xinfuxinji.Entity.api.GetShopGoodsListPostApi;
import com.sylavik.xinfuxinji.Entity.api.MainAdvertisingPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.AutoScrollView.AutoScrollViewPager;
import com.sylavik.xinfuxinji.View.BaseGridView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.impl.PagerClickCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's fragment-constructor check is suppressed because the shop id arrives through the
 * constructor, which also keeps it in the arguments for the no-argument one the system uses.
 */
@SuppressLint("ValidFragment")
public class ShopHomeFragment extends BaseFragment implements HttpOnNextListener {
    private final String TAG = ShopHomeFragment.class.getSimpleName();
    private GetShopGoodsListPostApi mGetShopGoodsListPostApi;
    private BaseGridView gridview;
    /**
     * Goods the grid shows; item clicks index into it by position.
     */
    private List<CommodityListBean> cblist = new ArrayList<>();
    private CommodityListAdapter adapter;
    private int page = 1;
    /**
     * Each goods request asks for four items.
     */
    private String pageSize = "4";
    private SwipeRefreshLayout swipe_container;
    private MainAdvertisingPostApi mMainAdvertisingPostApi;
    private RelativeLayout rel_img;
    private AutoScrollViewPager auto_pager;
    /**
     * Photo strings of the ads, in the same order as adslist; the banner adapter reads this list
     * and the dot logic uses its size.
     */
    private List<String> imgAddList = new ArrayList<>();
    /**
     * One indicator per ad, in ad order; tb2 marks the current image and tb1 the rest.
     */
    private List<ImageView> dotList = new ArrayList<ImageView>();
    private LinearLayout lin_dot;
    private ImagePagerAdapter imageAdapter;
    /**
     * Ads parsed from the response; a banner tap reads the ad id from here by position.
     */
    private List<AdsBean> adslist = new ArrayList<>();
    private List<CommodityBean> scrollcommoditylist = new ArrayList<>();
    private String id;

    public ShopHomeFragment() {
    }

    public ShopHomeFragment(String id) {
        this.id = id;
        // Kept in the arguments too, so a fragment the system recreates shows the same shop.
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_shop1, null);
        mHttpManager = HttpManager.getInstance(this, this);

        rel_img = (RelativeLayout) view.findViewById(R.id.rel_img);
        gridview = (BaseGridView) view.findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mIntent = new Intent(mContext, CommodityDetailActivity.class);
                mIntent.putExtra("MDF", cblist.get(position).mainGoodsMdf);
                mIntent.putExtra("id", cblist.get(position).id);
                mIntent.putExtra("isShowShop", false);
                startActivity(mIntent);

            }
        });
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                ShopHomeFragment.this.page += 1;
                mGetShopGoodsListPostApi.page = String.valueOf(ShopHomeFragment.this.page);
                mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
            }
        });


        auto_pager = (AutoScrollViewPager) view.findViewById(R.id.auto_pager);
        // The params are cast to the RelativeLayout type, so the pager's parent in the layout has
        // to be a RelativeLayout.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) auto_pager.getLayoutParams();
        p.width = Constant.mScreenWidth;
        // The banner spans the screen width and about two fifths of its height; the division runs
        // first, so a height of 1920 gives 1920 / 5 = 384, times 2 = 768.
        p.height = Constant.mScreenHeight / 5 * 2;
        auto_pager.setLayoutParams(p);
        lin_dot = (LinearLayout) view.findViewById(R.id.lin_dot);
        // Sets up the banner before any ads are loaded; it is set up again once the ad list
        // arrives.
        initViewPager();
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        id = getArguments().getString("id");
        adapter = new CommodityListAdapter(mContext, cblist);
        gridview.setAdapter(adapter);
        // The ad request uses fixed arguments that do not involve the shop id, unlike the goods
        // request below.
        mMainAdvertisingPostApi = new MainAdvertisingPostApi("20", "6", "1", "10");
        mHttpManager.doHttpDeal(mMainAdvertisingPostApi);
        mGetShopGoodsListPostApi = new GetShopGoodsListPostApi(id, "", "", "1", pageSize, "");
        mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
    }

    @Override
    public void refresh(Bundle savedInstanceState) {

    }

    @Override
    public void clickMenu() {

    }

    @Override
    public void onNext(String result, String method) {
        // Cleared once for any response; the two blocks below are separate ifs, each run only for
        // its own method.
        swipe_container.setLoading(false);
        if (method.equals(mGetShopGoodsListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    List<CommodityListBean> list = new ArrayList<CommodityListBean>();
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<CommodityListBean>>() {
                    }.getType();
                    List<CommodityListBean> parsed = gson.fromJson(data, listtype);
                    // A null parse, as Gson gives for an empty data string, leaves list empty.
                    if (parsed != null) list.addAll(parsed);
                    if (list.size() > 0) {
                        cblist.addAll(list);
                    } else {
                        // Only an empty later page is reported; an empty first page leaves the
                        // grid blank.
                        if (page != 1) {
                            ToastShow.getInstance(mContext).show("没有更多数据");
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (method.equals(mMainAdvertisingPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    List<AdsBean> list = new ArrayList<>();
                    Type listtype = new TypeToken<ArrayList<AdsBean>>() {
                    }.getType();
                    List<AdsBean> parsed = gson.fromJson(data, listtype);
                    // Parsed ads go straight into adslist rather than into the local list.
                    if (parsed != null) adslist.addAll(parsed);
                    if (adslist.size() > 0) {
                        for (int i = 0; i < adslist.size(); i++) {
                            // Each ad adds its photo at index i and one dot, so a response with
                            // three ads leaves three photos in imgAddList and three dots in
                            // lin_dot.
                            imgAddList.add(i, adslist.get(i).photo);
                            ImageView img = new ImageView(mContext);
                            img.setPadding(5, 0, 5, 0);
                            img.setImageResource(R.drawable.tb1);
                            lin_dot.addView(img);
                            dotList.add(img);
                        }
                        // A single image turns off swiping of the banner.
                        if (imgAddList.size() == 1) {
                            auto_pager.setNoScroll(true);
                        }
                        // This branch runs only when adslist has at least one ad, so dot 0 exists
                        // and is lit first.
                        dotList.get(0).setImageResource(R.drawable.tb2);
                        // The adapter is rebuilt so the banner picks up the new images;
                        // initViewPager also goes back to item 0 and starts scrolling again.
                        initViewPager();
                        // With two or more ads the dots are shown and scrolling restarts with
                        // 5000; a single ad hides the dots and stops the scrolling that
                        // initViewPager just started.
                        if (adslist.size() > 1) {
                            auto_pager.setVisibility(View.VISIBLE);
                            lin_dot.setVisibility(View.VISIBLE);
                            auto_pager.startAutoScroll(5000);
                        } else {
                            auto_pager.setVisibility(View.VISIBLE);
                            lin_dot.setVisibility(View.GONE);
                            auto_pager.stopAutoScroll();
                        }
                        rel_img.setVisibility(View.VISIBLE);
                    } else {
                        // With no ads the pager, the dots and the whole banner area rel_img are
                        // hidden and scrolling is stopped.
                        auto_pager.setVisibility(View.GONE);
                        lin_dot.setVisibility(View.GONE);
                        auto_pager.setNoScroll(true);
                        auto_pager.stopAutoScroll();
                        rel_img.setVisibility(View.GONE);
                    }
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
        // A failure of either request clears loading and shows the same toast. The ad request goes
        // out only with page 1, so a counter past 1 means a failed later page of goods: it steps
        // back, so the next pull-up asks for it again.
        swipe_container.setLoading(false);
        if (page > 1) page--;
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    private void initViewPager() {
        imageAdapter = new ImagePagerAdapter(mContext, imgAddList, R.drawable.icon_loading, new PagerClickCallback() {
            @Override
            public void onClick(int position) {
                // A tap on an image opens the news detail screen for the ad at that position,
                // passing its id.
                mIntent = new Intent(mContext, NewsDetailActivity.class);
                mIntent.putExtra("id", adslist.get(position).id);
                mContext.startActivity(mIntent);
            }
        }).setInfiniteLoop(true);
        auto_pager.setAdapter(imageAdapter);
        auto_pager.setOnPageChangeListener(new MyOnPageChangeListener());
        //设置图片滚动的时间
        auto_pager.setInterval(5000);
        // Scrolling starts here even before any ads arrive; the ad handler later decides whether
        // it keeps running.
        auto_pager.startAutoScroll();
        auto_pager.setAutoScrollDurationFactor(5);
        // Returns to the first image, matching the first dot that the ad handler lights.
        auto_pager.setCurrentItem(0);
        auto_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger moves on the banner, the swipe container is disabled so the drag
                // is not taken as a pull; it is enabled again on release or cancel. Returning
                // false leaves the event to the pager, so swiping still works.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        swipe_container.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        swipe_container.setEnabled(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < dotList.size(); i++) {
                // The position is reduced modulo the image count to pick the dot: with three
                // images, position 7 gives 7 % 3 = 1, so the second dot is lit and the others are
                // reset.
                if (position % imgAddList.size() == i) {
                    dotList.get(i).setImageResource(R.drawable.tb2);
                } else {
                    dotList.get(i).setImageResource(R.drawable.tb1);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Scrolling is stopped while the fragment is paused.
        auto_pager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted only with more than one image, matching the ad handler, which keeps a single
        // image still.
        if (imgAddList.size() > 1) {
            auto_pager.startAutoScroll(1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
