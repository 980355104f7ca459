/*
 * Lists paged comments for the item passed as "mdf", filtered by a row of four grade tabs.
 * initData creates one request object that is reused: selecting a tab, pulling down to refresh and
 * pulling up to load more each change its page or grade field and resend it. page, type and
 * ccblist track what is shown. onNext appends parsed comments to ccblist and onError steps back a
 * failed page; both first stop the refresh and load indicators. The first request comes from
 * initNav's call to selectNav(0), not from initData directly.
 */
package com.sylavik.xinfuxinji.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Adapter.CommodityCommentAdapter;
import com.sylavik.xinfuxinji.Bean.CommodityCommentBean;
import com.sylavik.xinfuxinji.Bean.GeneralBean;
import com.sylavik.xinfuxinji.Entity.api.CommodityCommentPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评论
 *
 */
public class CommodityCommentActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener
{
    private final String TAG = CommodityCommentActivity.class.getSimpleName();
    private HorizontalScrollView hsv_view;
    private LinearLayout hsv_content;
    private ArrayList<RelativeLayout> menuList;
    private ImageButton btn_right;
    private BaseListView listview;
    private SwipeRefreshLayout swipe_container;

    private CommodityCommentPostApi mCommodityCommentPostApi;
    private CommodityCommentAdapter adapter;
    private List<GeneralBean> gblist = new ArrayList<GeneralBean>();
    private List<CommodityCommentBean> ccblist = new ArrayList<CommodityCommentBean>();
    private int page = 1;

    private String mdf;
    /**
     * Sent as text in every request and never changed here.
     */
    private String pageSize = "10";
    /**
     * Grade id of the selected tab. It starts empty, so the first selectNav(0) loads the first tab.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_comment);
        mHttpManager = HttpManager.getInstance(this, this);
        mdf = getIntent().getStringExtra("mdf");
        initView();
        initData();
    }

    @Override
    protected void initView()
    {
        setText(R.id.tv_title, "商品评论");
        setOnClick(R.id.btn_left, this);
        hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
        hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
        listview = (BaseListView) findViewById(R.id.listview);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                // Advances before sending, so the stored page is the one being requested; onError
                // undoes this step on failure.
                page++;
                mCommodityCommentPostApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mCommodityCommentPostApi);
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Restarts at the first page of the current grade; the request's grade field keeps
                // whatever the selected tab set.
                page = 1;
                ccblist.clear();
                // Notifying right after clearing empties the list on screen while the new page
                // loads.
                adapter.notifyDataSetChanged();
                mCommodityCommentPostApi.page = "1";
                mHttpManager.doHttpDeal(mCommodityCommentPostApi);
            }
        });
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
    }

    @Override
    protected void initData()
    {
        // Starts with an empty grade and page "1"; selectNav fills in the grade before the first
        // send.
        mCommodityCommentPostApi = new CommodityCommentPostApi(mdf, "", "1", pageSize);
        initNav();
    }

    @Override
    public void onNext(String result, String method)
    {
        // Both indicators stop for every response, including ones for other methods.
        swipe_container.setRefreshing(false);
        swipe_container.setLoading(false);
        if (method.equals(mCommodityCommentPostApi.getMethod()))
        {
            try
            {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1)
                {
                    // Comments arrive under data.comments as a JSON array; an absent key yields an
                    // empty string.
                    String goods = obj.optJSONObject("data").optString("comments");
                    if (TextUtils.isEmpty(goods))
                    {
                        // An empty result on page 1 just leaves the list empty; on later pages it
                        // tells the user there is no more data.
                        if (page != 1)
                        {
                            ToastShow.getInstance(mContext).show("没有更多数据");
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        List<CommodityCommentBean> list = new ArrayList<CommodityCommentBean>();
                        Gson gson = new Gson();
                        Type listtype = new TypeToken<ArrayList<CommodityCommentBean>>()
                        {
                        }.getType();
                        List<CommodityCommentBean> parsed = gson.fromJson(goods, listtype);
                        if (parsed != null) list.addAll(parsed);
                        if (list.size() > 0)
                        {
                            // New entries are appended, so pages accumulate in ccblist until a
                            // refresh or tab change clears it.
                            ccblist.addAll(list);
                        }
                        else
                        {
                            if (page != 1)
                            {
                                ToastShow.getInstance(mContext).show("没有更多数据");
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    ToastShow.getInstance(mContext).show(message);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // Unlike a status failure, a body that is not JSON shows the generic error text.
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
    }

    @Override
    public void onError(ApiException e)
    {
        swipe_container.setRefreshing(false);
        swipe_container.setLoading(false);
        // A failed load-more steps back, so the next pull-up asks for the same page again.
        if (page > 1) page--;
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }


    private void initNav()
    {
        // Cleared first so the four tab beans are not doubled if this runs again.
        gblist.clear();
        gblist.add(new GeneralBean("0", "全部"));
        gblist.add(new GeneralBean("5", "好评"));
        gblist.add(new GeneralBean("3", "中评"));
        gblist.add(new GeneralBean("1", "差评"));
        menuList = new ArrayList<RelativeLayout>();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < gblist.size(); i++)
        {
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_topmenu, null);
            TextView tv_menu = (TextView) layout.findViewById(R.id.tv_menu);
            ImageView img_menu = (ImageView) layout.findViewById(R.id.img_menu);
            tv_menu.setText(gblist.get(i).name);
            if (i == 0)
            {
                tv_menu.setTextColor(getResources().getColor(R.color.orangered));
                img_menu.setVisibility(View.VISIBLE);
            }
            else
            {
                tv_menu.setTextColor(getResources().getColor(R.color.grey3));
                img_menu.setVisibility(View.GONE);
            }
            tv_menu.setTextSize(12);
            tv_menu.setGravity(Gravity.CENTER);
            // Each tab gets a quarter of the screen width, e.g. 270 px on a 1080 px screen, so the
            // four fill one screen.
            hsv_content.addView(layout, Constant.mScreenWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setOnClickListener(this);
            // The tag is the tab index; onClick reads it back to call selectNav.
            layout.setTag(i);
            menuList.add(layout);
        }
        selectNav(0);
    }

    /**
     * Scrolls the strip to center the chosen tab: for a tab at left 540 and width 270 on a 1080
     * screen, scrollLeft = 540 + 135 - 540 = 135. Only when the tab's grade differs from the
     * current type does it restyle all tabs, reset to page 1, bind a new adapter to the cleared
     * list and send the request, so tapping the active tab again only scrolls.
     */
    private void selectNav(int position)
    {
        int leftPadding = menuList.get(position).getLeft() + menuList.get(position).getWidth() / 2;
        int scrollLeft = leftPadding - Constant.mScreenWidth / 2;
        hsv_view.smoothScrollTo(scrollLeft, 0);
        if (!gblist.get(position).id.equals(type))
        {
            for (int i = 0; i < menuList.size(); i++)
            {
                if (i == position)
                {
                    ((TextView) menuList.get(i).findViewById(R.id.tv_menu)).setTextColor(getResources().getColor(R.color.orangered));
                    ((ImageView) menuList.get(i).findViewById(R.id.img_menu)).setVisibility(View.VISIBLE);
                }
                else
                {
                    ((TextView) menuList.get(i).findViewById(R.id.tv_menu)).setTextColor(getResources().getColor(R.color.grey3));
                    ((ImageView) menuList.get(i).findViewById(R.id.img_menu)).setVisibility(View.GONE);
                }
            }
            type = gblist.get(position).id;
            ccblist.clear();
            page = 1;
            // The new adapter replaces the field, so the load and refresh listeners notify this
            // one from now on.
            adapter = new CommodityCommentAdapter(mContext, ccblist);
            listview.setAdapter(adapter);
            mCommodityCommentPostApi.page = "1";
            // The grade stays on the shared request, so later refreshes and page loads stay within
            // this tab.
            mCommodityCommentPostApi.grade = type;
            mHttpManager.doHttpDeal(mCommodityCommentPostApi);
        }
    }


    @Override
    public void onClick(View v)
    {
        // Any view with a non-empty tag is treated as a tab and its tag is cast to the index;
        // other views fall through to the id switch.
        if(v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString()))
        {
            selectNav((int) v.getTag());
        }
        else
        {
            switch (v.getId())
            {
                case R.id.btn_left:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
