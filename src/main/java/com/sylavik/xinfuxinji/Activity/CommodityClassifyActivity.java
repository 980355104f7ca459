/*
 * Shows a two-level category tree for the item passed in as "id". initData binds an expandable
 * list to dataList and sends one classification request. onNext, matched by the request's method
 * name, replaces dataList's contents with the parsed categories and refreshes the adapter. Tapping
 * a child entry opens ShopclassifyCommodityActivity with that subcategory's id and name plus the
 * "shopid" received from the caller. Network errors and non-success statuses show as toasts.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Adapter.MyExpandableListViewAdapter;
import com.sylavik.xinfuxinji.Bean.GeneralBean;
import com.sylavik.xinfuxinji.Bean.SpCategory;
import com.sylavik.xinfuxinji.Entity.api.ClassifySecPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类
 *
 */
public class CommodityClassifyActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener
{
    private final String TAG = CommodityClassifyActivity.class.getSimpleName();
    private ExpandableListView listview;
    private SimpleAdapter adapter;
    private ClassifySecPostApi mClassifySecPostApi;
    private List<SpCategory> dataList = new ArrayList<SpCategory>();
    private MyExpandableListViewAdapter mAdapter;
    private String mId;
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_classify);
        // Registers this activity as the listener, so responses arrive in onNext and failures in
        // onError.
        mHttpManager = HttpManager.getInstance(this, this);
        mId = getIntent().getStringExtra("id");
        shopid = getIntent().getStringExtra("shopid");
        // initView must come first because initData attaches the adapter to the list view that
        // initView finds.
        initView();
        initData();
    }

    @Override
    protected void initView()
    {
        setOnClick(R.id.btn_left, this);
        setText(R.id.tv_title, "产品分类");
        listview = (ExpandableListView) findViewById(R.id.expandablelistview);
        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id)
            {
                // The positions index dataList and the group's subclassify list directly, so both
                // must match the order the adapter displays.
                mIntent = new Intent(mContext, ShopclassifyCommodityActivity.class);
                mIntent.putExtra("id", dataList.get(groupPosition).subclassify.get(childPosition).getId());
                mIntent.putExtra("title", dataList.get(groupPosition).subclassify.get(childPosition).getName());
                mIntent.putExtra("shopid", shopid);
                startActivity(mIntent);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    protected void initData()
    {
        // The adapter is built over dataList, which later responses clear and refill in place
        // rather than replace.
        mAdapter = new MyExpandableListViewAdapter(mContext, dataList);
        listview.setAdapter(mAdapter);

        // Concatenation turns a missing "id" extra into the text "null" instead of a null
        // argument.
        mClassifySecPostApi = new ClassifySecPostApi("" + mId);
        mHttpManager.doHttpDeal(mClassifySecPostApi);
    }

    @Override
    public void onNext(String result, String method)
    {
        if (method.equals(mClassifySecPostApi.getMethod()))
        {
            try
            {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // Only status 1 counts as success; anything else shows the server's showMessage.
                if (code == 1)
                {
                    if (dataList != null)
                    {
                        dataList.clear();
                    }
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<SpCategory>>()
                    {
                    }.getType();
                    List<SpCategory> parsed = gson.fromJson(data, listtype);
                    // optString gives "" for an absent key and Gson returns null for empty input,
                    // so this guard leaves the list empty instead of failing.
                    if (parsed != null) dataList.addAll(parsed);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    ToastShow.getInstance(mContext).show(message);
                }
            }
            catch (JSONException e)
            {
                // Only the JSONObject constructor can throw here, before the list is cleared, so
                // the list keeps what it showed before.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ApiException e)
    {
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v)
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

    /**
     * Converts beans into maps keyed "id" and "cname", one per bean in input order; an empty input
     * gives an empty list.
     */
    public List<Map<String, String>> getData(List<GeneralBean> list)
    {
        List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
        for (int i = 0; i < list.size(); i++)
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", list.get(i).id);
            map.put("cname", list.get(i).cname);
            mlist.add(map);
        }
        return mlist;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
