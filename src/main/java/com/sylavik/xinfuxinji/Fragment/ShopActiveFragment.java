/*
 * Shows a shop's article list in a list view and loads it page by page from the server. initView
 * finds the views and wires pull-up loading. initData needs those views and the id in the
 * arguments; it builds the adapter over sablist and sends the request for page 1. Each pull-up
 * raises the page counter and re-sends the same request object with the new page. onNext appends
 * the parsed rows to sablist, onError steps the counter back, and both clear the loading spinner
 * first.
 */
package com.sylavik.xinfuxinji.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Adapter.ShopActiveAdapter;
import com.sylavik.xinfuxinji.Bean.ShopActiveBean;
import com.sylavik.xinfuxinji.Entity.api.ShopArticleListPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ShopActiveFragment extends BaseFragment implements HttpOnNextListener {

    private final String TAG = ShopActiveFragment.class.getSimpleName();
    private ListView listview;
    /**
     * Rows the adapter shows; every page that arrives is appended here, so the list only grows.
     */
    private List<ShopActiveBean> sablist = new ArrayList<>();
    private ShopActiveAdapter adapter;
    private SwipeRefreshLayout swipe_container;
    /**
     * Number of the last page requested; starts at 1 to match the first request sent by initData.
     */
    private int page = 1;
    private String pageSize = "10";
    private String id;
    private ShopArticleListPostApi mShopArticleListPostApi;

    public ShopActiveFragment() {
    }

    public ShopActiveFragment(String id) {
        this.id = id;
        // Kept in the arguments too, so a fragment the system recreates shows the same shop.
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_shop4, null);
        mHttpManager = HttpManager.getInstance(this, this);
        listview = (ListView) view.findViewById(R.id.listview);
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        // Loading is triggered by pulling at the end of the list, which is how later pages are
        // fetched.
        swipe_container.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The request object is reused and only its page string changes: after two
                // pull-ups the counter is 3 and the request carries page "3".
                ShopActiveFragment.this.page += 1;
                mShopArticleListPostApi.page = String.valueOf(ShopActiveFragment.this.page);
                mHttpManager.doHttpDeal(mShopArticleListPostApi);
            }
        });

        return view;
    }

    @Override
    public void refresh(Bundle savedInstanceState) {

    }

    @Override
    public void clickMenu() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        id = getArguments().getString("id");
        adapter = new ShopActiveAdapter(mContext, sablist);
        listview.setAdapter(adapter);
        mShopArticleListPostApi = new ShopArticleListPostApi(id, "1", pageSize);
        mHttpManager.doHttpDeal(mShopArticleListPostApi);
    }

    @Override
    public void onNext(String result, String method) {
        // Cleared before the method check, so the spinner stops on any response.
        swipe_container.setLoading(false);
        // Responses are matched to their request by its method name.
        if (method.equals(mShopArticleListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                // A status of 1 marks success; any other value shows the server's showMessage text
                // instead.
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    List<ShopActiveBean> list = new ArrayList<>();
                    Type listtype = new TypeToken<ArrayList<ShopActiveBean>>() {
                    }.getType();
                    // Gson returns null for an empty data string, which optString gives when the
                    // key is missing; the null check then leaves list empty and the empty-page
                    // path runs.
                    List<ShopActiveBean> parsed = gson.fromJson(data, listtype);
                    if (parsed != null) list.addAll(parsed);
                    if (list.size() > 0) {
                        sablist.addAll(list);
                    } else {
                        // An empty first page means there is nothing to show (nodata); an empty
                        // later page means the end was reached (nomore).
                        if (page != 1) {
                            ToastShow.getInstance(mContext).show(R.string.nomore);
                        } else {
                            ToastShow.getInstance(mContext).show(R.string.nodata);
                        }
                    }
                    adapter.notifyDataSetChanged();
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
        // On failure, loading is cleared and the shared error toast is shown. A failed later page
        // steps the counter back, so the next pull-up asks for it again.
        swipe_container.setLoading(false);
        if (page > 1) page--;
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }
}
