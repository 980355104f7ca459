/*
 * Shows a paged list of posts for the board id passed as "classifyId", with pull-to-refresh,
 * load-more and an add-post button. A single GetForumListPostApi object is reused for every fetch;
 * refresh, load-more and the broadcast receiver set its page field from the shared page counter
 * before sending it. onNext appends each returned page to dataList, which backs DiscussAdapter,
 * and onError steps the counter back. The "refresh_discuss" receiver either patches one row's
 * comment count or reloads from page 1.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Adapter.DiscussAdapter;
import com.sylavik.xinfuxinji.Bean.ForumBean;
import com.sylavik.xinfuxinji.Entity.api.GetForumListPostApi;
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
 * 论坛
 */
public class ForumActivity extends BaseActivity implements
		HttpOnNextListener,View.OnClickListener {
	private String classifyId,title;
	private SwipeRefreshLayout swipe_container;
	private BaseListView mListView;
	private DiscussAdapter adapter;
	private ImageButton btn_right;
	/**
	 * page is the last requested page, counting from 1. Refresh and full reload reset it to 1,
	 * load-more adds one, and a failed load-more takes one away.
	 */
	private int page=1;
	/**
	 * Sent as the page size with every request.
	 */
	private String pageSize = "10";
	/**
	 * Backs the adapter and is changed in place, so notifyDataSetChanged reflects each change.
	 */
	private ArrayList<ForumBean> dataList=new ArrayList<ForumBean>();
	private GetForumListPostApi mGetForumListPostApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);
		mHttpManager = HttpManager.getInstance(this,this);
		classifyId = getIntent().getStringExtra("classifyId");
		title = getIntent().getStringExtra("title");
		initView();
		initData();
		// The receiver is registered after initData, because a reload uses mGetForumListPostApi
		// and that object must already exist.
		regReceiver();
	}

	@Override
	protected void initView() {
		setText(R.id.tv_title,title);
		setOnClick(R.id.btn_left, this);
		btn_right=(ImageButton)findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageResource(R.drawable.btn_adddis);

		mListView=(BaseListView)findViewById(R.id.listview);
		swipe_container=(SwipeRefreshLayout)findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds,
				R.color.green, R.color.orangered,
				R.color.white);
		swipe_container
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Rows are cleared before fetching so page 1 isn't appended after stale
						// rows.
						dataList.clear();
						adapter.notifyDataSetChanged();
						page = 1;
						mGetForumListPostApi.page=String.valueOf(page);
						mHttpManager.doHttpDeal(mGetForumListPostApi);
					}
				});

		swipe_container
				.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
					@Override
					public void onLoad() {
						page++;
						mGetForumListPostApi.page=String.valueOf(page);
						mHttpManager.doHttpDeal(mGetForumListPostApi);
					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mIntent = new Intent(mContext, ForumDetailActivity.class);
				// The tapped row's post id goes to the detail screen.
				mIntent.putExtra("id", dataList.get(position).id);
				startActivity(mIntent);
			}
		});
	}

	@Override
	protected void initData() {
		adapter=new DiscussAdapter(mContext,dataList);
		mListView.setAdapter(adapter);
		// The first request asks for page "1", matching the counter's starting value.
		mGetForumListPostApi=new GetForumListPostApi(classifyId,"1",pageSize);
		mHttpManager.doHttpDeal(mGetForumListPostApi);

	}

	private void regReceiver(){
		IntentFilter filter= new IntentFilter();
		filter.addAction("refresh_discuss");
		mContext.registerReceiver(receiver,filter);
	}
	// 带 position 时只更新该条的评论数，否则重新加载第一页
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A position of -1 means the extra is absent. For example, position 3 with
			// commentCount 5 sets dataList[3].commentCount to 5 and redraws without a reload; a
			// missing commentCount writes 0.
			if (intent.getIntExtra("position",-1)!=-1){
				dataList.get(intent.getIntExtra("position",-1)).commentCount=intent.getIntExtra("commentCount",0);
				adapter.notifyDataSetChanged();
			}else {
				dataList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				mGetForumListPostApi.page=String.valueOf(page);
				mHttpManager.doHttpDeal(mGetForumListPostApi);
			}

		}
	};
	@Override
	public void onNext(String result, String method) {
		// Both indicators stop first, whatever the method or outcome.
		swipe_container.setLoading(false);
		swipe_container.setRefreshing(false);
		if(method.equals(mGetForumListPostApi.getMethod())){
			try {
				JSONObject obj=new JSONObject(result);
				int code=obj.optInt("status");
				String message=obj.optString("showMessage");
				if(code==1){
					String data=obj.optString("data");
					if(data !="null"){
						Gson gson=new Gson();
						List<ForumBean> list=new ArrayList<ForumBean>();
						Type listtype=new TypeToken<ArrayList<ForumBean>>(){}.getType();
						List<ForumBean> parsed=gson.fromJson(data, listtype);
						if(parsed!=null) list.addAll(parsed);
						// A non-empty page is appended. An empty one shows nodata on page 1 and
						// nomore on later pages; for example, page 3 returning [] gives nomore.
						if(list.size()>0){
							dataList.addAll(list);
						}else if(page==1){
							ToastShow.getInstance(mContext).show(R.string.nodata);
						}else{
							ToastShow.getInstance(mContext).show(R.string.nomore);
						}
					}
					adapter.notifyDataSetChanged();
				}else {
					// A non-1 status shows the server message and leaves page unchanged.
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
		// A failed load-more steps page back, so the next load asks for the same page again.
		if (page > 1) page--;
		ToastShow.getInstance(mContext).show(
				R.string.json_error);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in regReceiver.
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				onBackPressed();
				break;
			case R.id.btn_right:
				// When isLogin returns false, no navigation happens.
				if(isLogin()){
					mIntent=new Intent(mContext,DiscussSubmitActivity.class);
					// The board id travels as "typeId", which DiscussSubmitActivity puts on its
					// post request; a successful post broadcasts "refresh_discuss" back here.
					mIntent.putExtra("typeId",classifyId);
					startActivity(mIntent);
				}
				break;

			default:
				break;
		}
	}


}
