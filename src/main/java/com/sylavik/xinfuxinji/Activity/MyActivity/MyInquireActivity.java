/*
 * Lists the user's own inquiries with pull-to-refresh and load-more paging, ten rows per page.
 * initData attaches the adapter to dataList and sends page 1. Refresh empties the list and sends
 * page 1 again, while load-more raises page and sends it through the same reused request object.
 * onNext stops the spinners, reads status and data, and appends any non-empty page to dataList. An
 * empty page shows a no-data toast on page 1 and a no-more toast on any later page.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Adapter.InquireAdapter;
import com.sylavik.xinfuxinji.Bean.InquireListBean;
import com.sylavik.xinfuxinji.Entity.api.GetMyInquireGetApi;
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

public class MyInquireActivity extends BaseActivity implements HttpOnNextListener,View.OnClickListener{

    private BaseListView mListView;
    private SwipeRefreshLayout swipe_container;
    private InquireAdapter mInquireAdapter;
    private GetMyInquireGetApi mGetMyInquireGetApi;
    private int page = 1;
    /**
     * The page size is fixed text; only the page number changes between requests.
     */
    private String pageSize = "10";
    private ArrayList<InquireListBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inquire);
        mHttpManager = HttpManager.getInstance(this, this);
        initView();
        initData();
    }

    @Override
    protected void initView(){
        setText(R.id.tv_title,"我的咨询");
        setOnClick(R.id.btn_left,this);
        mListView = (BaseListView) findViewById(R.id.listview);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the list before the request keeps the new page 1 from being appended to
                // old rows.
                dataList.clear();
                mInquireAdapter.notifyDataSetChanged();
                page = 1;
                mGetMyInquireGetApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mGetMyInquireGetApi);
            }
        });
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                page++;
                mGetMyInquireGetApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mGetMyInquireGetApi);
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter holds dataList itself, so later changes to the list need only
        // notifyDataSetChanged.
        mInquireAdapter = new InquireAdapter(mContext,dataList);
        mListView.setAdapter(mInquireAdapter);
        mGetMyInquireGetApi = new GetMyInquireGetApi("1",pageSize);
        mHttpManager.doHttpDeal(mGetMyInquireGetApi);
    }

    @Override
    public void onNext(String result, String method) {
        if (method.equals(mGetMyInquireGetApi.getMethod())){
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");

                // Both spinners stop once the answer has parsed, whatever its status.
                swipe_container.setLoading(false);
                swipe_container.setRefreshing(false);
                if (code ==1){
                    String data = obj.optString("data");
                    // org.json's optString turns a JSON null into the text "null", so this skips
                    // Gson when the server sends no list.
                    if (!"null".equals(data)){
                        Gson gson = new Gson();
                        List<InquireListBean> list = new ArrayList<>();
                        Type listtype = new TypeToken<ArrayList<InquireListBean>>() {}.getType();
                        list.addAll((List<InquireListBean>)gson.fromJson(data,listtype));
                        // An empty page leaves dataList unchanged; on page 1 it means nothing
                        // exists, and on a later page it means the end was reached. For example,
                        // after two full loads, an empty answer for page 3 shows the no-more
                        // toast.
                        if (list.size() >0){
                            dataList.addAll(list);
                        }else {
                            if (page == 1){
                                ToastShow.getInstance(mContext).show(R.string.nodata);
                            }else{
                                ToastShow.getInstance(mContext).show(R.string.nomore);
                            }
                        }

                    }
                    // The adapter is notified even when nothing was added, which also redraws the
                    // list after a refresh has cleared it.
                    mInquireAdapter.notifyDataSetChanged();
                }else {
                    // A status other than 1 shows the server's showMessage text.
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(ApiException e) {
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        // A failed load-more asks for the same page again next time.
        if (page > 1) page--;
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }
}
