/*
 * Shows a shop's goods in a grid, loads them page by page, and lets a radio group pick the sort
 * order. initView finds the grid, the swipe container and the radio group, and wires item clicks
 * and pull-up loading. initData relies on those views and on the id in the arguments; it builds
 * the adapter over cblist, installs the sort listener and sends page 1. Pull-ups and sort changes
 * both reuse the single request object, changing only its page and sort fields. onNext appends
 * parsed goods to cblist, and onError steps the page counter back.
 */
package com.sylavik.xinfuxinji.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.CommodityDetailActivity;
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

@SuppressLint("ValidFragment")
public class ShopGoodsFragment extends BaseFragment implements HttpOnNextListener {
    private final String TAG = ShopGoodsFragment.class.getSimpleName();
    private GetShopGoodsListPostApi mGetShopGoodsListPostApi;
    private BaseGridView gridview;
    /**
     * Backing list of the grid adapter; item clicks read from it by position, so it has to match
     * what the grid shows.
     */
    private List<CommodityListBean> cblist = new ArrayList<>();
    private CommodityListAdapter adapter;
    private RadioGroup rg;
    private String sortType = "10";
    /**
     * Last requested page; reset to 1 whenever the sort changes.
     */
    private int page = 1;
    private String pageSize = "10";
    private SwipeRefreshLayout swipe_container;
    private String id;

    public ShopGoodsFragment() {
    }

    public ShopGoodsFragment(String id) {
        this.id = id;
        // Kept in the arguments too, so a fragment the system recreates shows the same shop.
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_shop2, null);
        mHttpManager = HttpManager.getInstance(this, this);

        gridview = (BaseGridView) view.findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Opens the detail screen for the tapped item, passing its mainGoodsMdf as MDF,
                // its id, and isShowShop set to false.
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
                // Raises the counter and sends the same request with that page: after three
                // pull-ups the counter is 4 and the request carries page "4".
                ShopGoodsFragment.this.page += 1;
                mGetShopGoodsListPostApi.page = String.valueOf(ShopGoodsFragment.this.page);
                mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
            }
        });
        rg = (RadioGroup) view.findViewById(R.id.rg);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        id = getArguments().getString("id");
        adapter = new CommodityListAdapter(mContext, cblist);
        gridview.setAdapter(adapter);
        // Built with page "1"; later code changes only the page and sort fields of this one
        // object.
        mGetShopGoodsListPostApi = new GetShopGoodsListPostApi(id, "", "", "1", pageSize, "");
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each sort choice starts over: the counter and the request go back to page 1, and
                // the grid is emptied and refreshed before the new request, so goods in the old
                // order are not mixed with the new ones.
                switch (checkedId) {
                    case R.id.rb1:
                        page = 1;
                        cblist.clear();
                        adapter.notifyDataSetChanged();
                        mGetShopGoodsListPostApi.page = "1";
                        // The first button sends an empty sort, as the first request does; the
                        // others send descSales, createTime and ascPrice.
                        mGetShopGoodsListPostApi.sort = "";
                        mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
                        break;
                    case R.id.rb2:
                        page = 1;
                        cblist.clear();
                        adapter.notifyDataSetChanged();
                        mGetShopGoodsListPostApi.page = "1";
                        mGetShopGoodsListPostApi.sort = "descSales";
                        mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
                        break;
                    case R.id.rb3:
                        page = 1;
                        cblist.clear();
                        adapter.notifyDataSetChanged();
                        mGetShopGoodsListPostApi.page = "1";
                        mGetShopGoodsListPostApi.sort = "createTime";
                        mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
                        break;
                    case R.id.rb4:
                        page = 1;
                        cblist.clear();
                        adapter.notifyDataSetChanged();
                        mGetShopGoodsListPostApi.page = "1";
                        mGetShopGoodsListPostApi.sort = "ascPrice";
                        mHttpManager.doHttpDeal(mGetShopGoodsListPostApi);
                        break;
                }
            }
        });
        // The first load goes out after the sort listener is installed and does not wait for a
        // button to be checked.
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
        // Cleared before matching the method, so any response stops the spinner.
        swipe_container.setLoading(false);
        if (method.equals(mGetShopGoodsListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // Status 1 is success; otherwise the response's showMessage text is shown.
                if (code == 1) {
                    String data = obj.optString("data");
                    List<CommodityListBean> list = new ArrayList<CommodityListBean>();
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<CommodityListBean>>() {
                    }.getType();
                    List<CommodityListBean> parsed = gson.fromJson(data, listtype);
                    // Gson yields null for an empty data string, which optString returns when the
                    // key is missing; the check then keeps list empty.
                    if (parsed != null) list.addAll(parsed);
                    if (list.size() > 0) {
                        cblist.addAll(list);
                    } else {
                        // An empty later page shows the literal no-more-data text; an empty first
                        // page shows nothing and leaves the grid empty.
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

    }

    @Override
    public void onError(ApiException e) {
        // On failure, loading is cleared and the shared error toast is shown. A failed later page
        // steps the counter back, so the next pull-up asks for it again.
        swipe_container.setLoading(false);
        if (page > 1) page--;
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
