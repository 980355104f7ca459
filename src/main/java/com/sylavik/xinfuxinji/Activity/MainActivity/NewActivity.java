/*
 * Shows a paged news list with pull-down refresh and pull-up load-more, and opens a tapped item as
 * HTML on a web view screen. One request object is reused for every page: refresh and load only
 * change its page string before sending it again. onNext appends each returned page to
 * looperBeenList, which the adapter shows, and both onNext and onError stop the two spinners.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.WebViewDataActivity;
import com.sylavik.xinfuxinji.Adapter.NewsAdapter;
import com.sylavik.xinfuxinji.Bean.LooperBean;
import com.sylavik.xinfuxinji.Entity.api.MainAdvertisingPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯
 */
public class NewActivity extends BaseActivity implements HttpOnNextListener, View.OnClickListener {

    private BaseListView mListview;
    private NewsAdapter mAdapter;
    private MainAdvertisingPostApi mainAdvertisingNewsPostApi;
    /**
     * Page counter, kept in step with the request's page string before each send.
     */
    private int page =1;
    /**
     * The adapter is given this same list, so it is cleared or appended to in place, never
     * replaced.
     */
    private List<LooperBean> looperBeenList=new ArrayList<>();
    private SwipeRefreshLayout swipe_container;
    private String pageSize="10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        mHttpManager =HttpManager.getInstance(this, this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title,"新闻资讯");
        setOnClick(R.id.btn_left,this);
        mListview= (BaseListView) findViewById(R.id.listview);
        swipe_container = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered,R.color.white);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                looperBeenList.clear();
                mAdapter.notifyDataSetChanged();
                page=1;
                mainAdvertisingNewsPostApi.page=String.valueOf(page);
                mHttpManager.doHttpDeal(mainAdvertisingNewsPostApi);
            }
        });
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with pages 1 and 2 shown, a pull asks for page 3.
                page++;
                mainAdvertisingNewsPostApi.page=String.valueOf(page);
                mHttpManager.doHttpDeal(mainAdvertisingNewsPostApi);
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent=new Intent(mContext, WebViewDataActivity.class);
                String photo = looperBeenList.get(position).getPhoto();
                // When the item has a photo, an image tag is put in front of the details HTML.
                if (!TextUtils.isEmpty(photo)){
                    String details = looperBeenList.get(position).getDetails();
                    // Details that start with "<div>" have the image placed inside that opening
                    // div. Example: photo "p.jpg" and details "<div>hi</div>" give "<div><img
                    // src=p.jpg width=100% height=auto >hi</div>". The length check keeps
                    // substring(0,5) in range.
                    if (details.length()>4&&details.substring(0,5).equals("<div>")){
                        mIntent.putExtra("contextURL", "<div><img src="+ photo +" width=100% height=auto >" +details.substring(5));
                    }else {
                        // Other details are put after a new "<div>" and the image, and "<div>" is
                        // added at the end.
                        mIntent.putExtra("contextURL", "<div><img src="+ photo +" width=100% height=auto>" +details +"<div>");
                    }
                }else {
                    // Without a photo, the details go to the next screen unchanged.
                    mIntent.putExtra("contextURL", looperBeenList.get(position).getDetails());
                }
                mIntent.putExtra("title",looperBeenList.get(position).getTitle());
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void initData() {
        mAdapter =new NewsAdapter(mContext,looperBeenList);
        mListview.setAdapter(mAdapter);
        // The request starts on page "1" with the shared page size. The other arguments are fixed.
        mainAdvertisingNewsPostApi=new MainAdvertisingPostApi("80","","1",pageSize);
        mHttpManager.doHttpDeal(mainAdvertisingNewsPostApi);
    }

    @Override
    public void onNext(String result, String method) {
        // Both spinners are stopped, because the response may answer either a refresh or a load.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        if (method.equals(mainAdvertisingNewsPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    // On Android, optString gives the text "null" when "data" is JSON null, so
                    // parsing is skipped and the list stays as it is.
                    if (!"null".equals(data)){
                        Gson gson = new Gson();
                        List<LooperBean> list = new ArrayList<>();
                        Type listtype = new TypeToken<ArrayList<LooperBean>>() {
                        }.getType();
                        List<LooperBean> parsed = gson.fromJson(data, listtype);
                        if (parsed != null) list.addAll(parsed);
                        if (list.size() > 0) {
                            looperBeenList.addAll(list);
                        } else {
                            // An empty first page shows "no data", and an empty later page shows
                            // "no more".
                            if (page == 1) {
                                ToastShow.getInstance(mContext).show(R.string.nodata);
                            }else {
                                ToastShow.getInstance(mContext).show(R.string.nomore);
                            }

                        }
                    }
                    // Runs on every successful response, so a cleared list is redrawn even when
                    // nothing arrived.
                    mAdapter.notifyDataSetChanged();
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
        // A failed request also stops both spinners, and a failed load-more steps page back.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        if (page > 1) page--;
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
