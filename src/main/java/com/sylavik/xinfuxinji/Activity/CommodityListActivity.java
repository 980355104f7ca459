/*
 * Shows a grid of products for the category passed in as "classifyId" and "classifyName", with the
 * name as the title. initData binds the grid to cbList through CommodityListAdapter, and tapping a
 * cell opens CommodityDetailActivity with that item's id. The swipe container gets refresh and
 * load-more listeners and four indicator colors.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sylavik.xinfuxinji.Adapter.CommodityListAdapter;
import com.sylavik.xinfuxinji.Bean.CommodityListBean;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.View.BaseGridView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 *
 */
public class CommodityListActivity extends BaseActivity implements View.OnClickListener
{
    private final String TAG = CommodityListActivity.class.getSimpleName();
    private BaseGridView gridview;
    private SwipeRefreshLayout swipe_container;
    private CommodityListAdapter adapter;
    private List<CommodityListBean> cbList = new ArrayList<CommodityListBean>();
    private String classifyId;
    private String classifyName;
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        classifyId = getIntent().getStringExtra("classifyId");
        // Read before initView, which puts classifyName in the title bar.
        classifyName = getIntent().getStringExtra("classifyName");
        initView();
        initData();
    }

    @Override
    protected void initView()
    {
        setOnClick(R.id.btn_left, this);
        setText(R.id.tv_title, classifyName);
        gridview = (BaseGridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                mIntent = new Intent(mContext, CommodityDetailActivity.class);
                // The click position indexes cbList directly, so it must line up with the
                // adapter's order.
                mIntent.putExtra("id", cbList.get(position).id);
                startActivity(mIntent);
            }
        });
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
            }
        });
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
    }

    @Override
    protected void initData()
    {
        // The grid view found in initView must exist before the adapter is attached, which is why
        // initView runs first in onCreate.
        adapter = new CommodityListAdapter(mContext, cbList);
        gridview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v)
    {
        // Only the title bar's back button is handled here; it acts like the system back key.
        switch (v.getId())
        {
            case R.id.btn_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
