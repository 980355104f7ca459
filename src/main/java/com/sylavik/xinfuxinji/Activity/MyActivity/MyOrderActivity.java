/*
 * Shows the user's orders in a paged list filtered by a row of six status tabs, and lets each row
 * be cancelled, confirmed, paid, commented on or refunded. initNav builds the tabs and selectNav
 * resets the list and sends the first page request for the chosen tab id. Every server reply comes
 * back through onNext, which matches the method name against each reusable request object: list
 * replies append rows, while cancel and confirm replies remove or update a row. Pay replies hand a
 * charge to Pingpp, whose outcome returns in onActivityResult. Other screens report changes by
 * broadcast with a row position, and obList, page, type and payPosition are shared by all these
 * paths.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingplusplus.android.Pingpp;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.PaySuccessActivity;
import com.sylavik.xinfuxinji.Adapter.OrderAdapter;
import com.sylavik.xinfuxinji.Bean.GeneralBean;
import com.sylavik.xinfuxinji.Bean.OrderBean;
import com.sylavik.xinfuxinji.Entity.api.CancelOrderPostApi;
import com.sylavik.xinfuxinji.Entity.api.ConfirmOrderPostApi;
import com.sylavik.xinfuxinji.Entity.api.GetMyOrderPostApi;
import com.sylavik.xinfuxinji.Entity.api.PayOrderPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.impl.OrderCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements
		View.OnClickListener, OrderCallback, HttpOnNextListener {

	private final String TAG = "MyOrderActivity";

	private HorizontalScrollView hsv_view;
	private LinearLayout hsv_content;
	private BaseListView listview;
	private OrderAdapter adapter;
	private SwipeRefreshLayout swipe_container;
	/**
	 * Tab id and label pairs; an index here matches the index in menuList and the integer tag set
	 * on each tab view.
	 */
	private List<GeneralBean> gblist = new ArrayList<GeneralBean>();
	private ArrayList<RelativeLayout> menuList;
	/**
	 * The same list instance is handed to every OrderAdapter, so changing it and then calling
	 * notifyDataSetChanged redraws the rows; positions from adapter callbacks and broadcasts index
	 * into it.
	 */
	private List<OrderBean> obList = new ArrayList<OrderBean>();

	private GetMyOrderPostApi mGetMyOrderPostApi;
	private CancelOrderPostApi mCancelOrderPostApi;
	private ConfirmOrderPostApi mConfirmOrderPostApi;
	private PayOrderPostApi mPayOrderPostApi;

	/**
	 * Id of the selected tab, null until the first selectNav and empty for the first tab; onNext
	 * and the receiver use it to decide whether a changed order leaves the list.
	 */
	private String type;
	private int page = 1;
	private String pageSize = "10";
	private int defaultPosition = 0;
	/**
	 * Row whose payment is in progress; it is removed when the payment result reports success.
	 */
	private int payPosition = -1;
	/** Whether the list request in flight is a load-more, whose page a failure steps back. */
	private boolean loadingMore;
	private String mTotalprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		mHttpManager = HttpManager.getInstance(this, this);
		// Index of the tab to open first; selectNav reads menuList at this index, so it must lie
		// within the six tabs.
		defaultPosition = getIntent().getIntExtra("defaut_position", 0);
		// initView reaches selectNav, which already sends the first list request, so mHttpManager
		// has to be set above before this call.
		initView();
		initData();
		regReceiver();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		setText(R.id.tv_title, "我的订单");
		setOnClick(R.id.btn_left, this);
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);

		listview = (BaseListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen gets the row position, which its broadcasts can send back to
				// the receiver below.
				mIntent = new Intent(mContext, OrderDetailActivity.class);
				mIntent.putExtra("mdf", obList.get(position).mdf);
				mIntent.putExtra("goodsMdf", obList.get(position).goodsMdf);
				mIntent.putExtra("position", position);
				payPosition = position;
				startActivity(mIntent);
			}
		});

		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// The page is advanced before the request, and onError steps it back on failure;
				// for example a failed load of page 3 returns page to 2, so the next pull asks for
				// 3 again.
				page++;
				loadingMore = true;
				mGetMyOrderPostApi.page = String.valueOf(page);
				mHttpManager.doHttpDeal(mGetMyOrderPostApi);
			}
		});
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Rows are cleared before the request so the reply appends to an empty list
				// instead of duplicating page one.
				page = 1;
				obList.clear();
				adapter.notifyDataSetChanged();
				mGetMyOrderPostApi.page = String.valueOf(page);
				mHttpManager.doHttpDeal(mGetMyOrderPostApi);
			}
		});
		swipe_container.setColor(R.color.blueds, R.color.green,
				R.color.orangered, R.color.white);
		initNav();
	}

	@Override
	protected void initData() {
		// Reusable request objects with empty keys and position -1; the row callbacks fill them
		// before each send, and onNext identifies their replies by getMethod.
		mCancelOrderPostApi = new CancelOrderPostApi("", -1);
		mConfirmOrderPostApi = new ConfirmOrderPostApi("", -1);
		mPayOrderPostApi = new PayOrderPostApi("", "", "");
	}

	@Override
	public void onNext(String result, String method) {
		// Both spinners stop on any reply, whichever request it answers.
		swipe_container.setRefreshing(false);
		swipe_container.setLoading(false);
		if (method.equals(mGetMyOrderPostApi.getMethod())) {
			loadingMore = false;
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("status");
				String message = obj.optString("showMessage");
				if (code == 1) {
					String data = obj.optString("data");
					Gson gson = new Gson();
					List<OrderBean> list = new ArrayList<OrderBean>();
					Type listtype = new TypeToken<ArrayList<OrderBean>>() {
					}.getType();
					// The data field is parsed as a JSON array of OrderBean; an empty page leaves
					// the rows alone and shows a toast worded for the first page or a later one.
					list.addAll((List<OrderBean>) gson.fromJson(data, listtype));
					if (list.size() > 0) {
						obList.addAll(list);
					} else {
						if (page != 1) {
							ToastShow.getInstance(mContext).show("没有更多数据");
						} else {
							ToastShow.getInstance(mContext).show("暂无数据");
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
		if (method.equals(mCancelOrderPostApi.getMethod())) {
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("status");
				String message = obj.optString("showMessage");
				if (code == 1) {
					ToastShow.getInstance(mContext).show(message);
					// Removes the row at the position stored on the request when it was sent.
					obList.remove(mCancelOrderPostApi.position);
					adapter.notifyDataSetChanged();
				} else {
					ToastShow.getInstance(mContext).show(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show(R.string.json_error);
			}
		}
		if (method.equals(mConfirmOrderPostApi.getMethod())) {
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("status");
				String message = obj.optString("showMessage");
				if (code == 1) {
					ToastShow.getInstance(mContext).show(message);
					// On tab "30" a confirmed order no longer fits the filter and is removed; on
					// any other tab it stays with its status set to "40".
					if (type.equals("30")) {
						obList.remove(mConfirmOrderPostApi.position);
						adapter.notifyDataSetChanged();
					} else {
						obList.get(mConfirmOrderPostApi.position).status = "40";
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastShow.getInstance(mContext).show(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show(R.string.json_error);
			}
		}
		if (method.equals(mPayOrderPostApi.getMethod())) {
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("status");
				String message = obj.optString("showMessage");
				if (code == 1) {
					JSONObject data = obj.optJSONObject("data");
					// The data object is passed as a string to Pingpp.createPayment, and its
					// result arrives in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
					Pingpp.createPayment(MyOrderActivity.this, data.toString());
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
		swipe_container.setRefreshing(false);
		swipe_container.setLoading(false);
		// Only a failed load-more rolls the page back; a failed first page or refresh leaves page
		// at 1.
		if (loadingMore) {
			loadingMore = false;
			page--;
		}
		ToastShow.getInstance(mContext).show(R.string.json_error);
	}

	/**
	 * Registered on creation and unregistered in onDestroy; each action names a change made on
	 * another screen.
	 */
	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_order_refrund");
		filter.addAction("refresh_order_cancel");
		filter.addAction("refresh_order_refrund");
		filter.addAction("refresh_order_comment");
		filter.addAction("refresh_order_confirm");
		mContext.registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			// A missing extra yields 0, so each position-based action checks it against obList
			// before use.
			int position = intent.getIntExtra("position", 0);
			if (action.equals("refresh_order_refrund")) {
				if (!isValidPosition(position)) {
					return;
				}
				// Tabs "20" and "30" drop a refunded order from the list; every other tab keeps it
				// with status "200".
				if ("20".equals(type) || "30".equals(type)) {
					obList.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					obList.get(position).status = "200";
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals(
					"refresh_order_confirm")) {
				if (!isValidPosition(position)) {
					return;
				}
				if ("30".equals(type)) {
					obList.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					obList.get(position).status = "40";
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("refresh_order_cancel")) {
				if (!isValidPosition(position)) {
					return;
				}
				obList.remove(position);
				adapter.notifyDataSetChanged();
			} else if (action.equals("refresh_order_comment")) {
				// This action carries no position to use, so the first page is fetched again from
				// scratch.
				obList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				mGetMyOrderPostApi.page = "1";
				mHttpManager.doHttpDeal(mGetMyOrderPostApi);
			}
		}
	};

	/**
	 * True only for an index that currently exists in obList.
	 */
	private boolean isValidPosition(int position) {
		return position >= 0 && position < obList.size();
	}

	/**
	 * Builds one tab view per gblist entry, each a sixth of the screen width so all six fill one
	 * screen, then selects defaultPosition.
	 */
	private void initNav() {
		gblist.clear();
		gblist.add(new GeneralBean("", "全部"));
		gblist.add(new GeneralBean("10", "待付款"));
		gblist.add(new GeneralBean("20", "待发货"));
		gblist.add(new GeneralBean("30", "待收货"));
		gblist.add(new GeneralBean("40", "待评价"));
		gblist.add(new GeneralBean("00", "售后"));

		menuList = new ArrayList<RelativeLayout>();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < gblist.size(); i++) {
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.item_topmenu, null);
			ImageView img_menu = (ImageView) layout
					.findViewById(R.id.img_menu);
			img_menu.setVisibility(View.GONE);
			TextView tv_menu = (TextView) layout.findViewById(R.id.tv_menu);
			tv_menu.setText(gblist.get(i).name);
			if (i == 0) {
				tv_menu.setTextColor(getResources().getColor(R.color.orangered));
			} else {
				tv_menu.setTextColor(getResources().getColor(R.color.grey3));
			}
			tv_menu.setTextSize(12);
			tv_menu.setGravity(Gravity.CENTER);
			hsv_content.addView(layout, Constant.mScreenWidth / 6, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setOnClickListener(this);
			// The index tag is what onClick uses to tell a tab apart from the back button.
			layout.setTag(i);
			menuList.add(layout);
		}
		selectNav(defaultPosition);
	}

	@Override
	public void onClick(View v) {
		// Tab views carry an Integer tag; views without a tag, such as btn_left, fall through to
		// the id switch.
		if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString())) {
			selectNav((Integer) v.getTag());
		} else {
			switch (v.getId()) {
			case R.id.btn_left:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	private void selectNav(int position) {
		// Scrolls so the tab's centre sits at the screen centre; for a 1080 px screen, tab 4 spans
		// 720 to 900 with centre 810, giving a scroll of 810 - 540 = 270.
		int leftPadding = menuList.get(position).getLeft()
				+ menuList.get(position).getWidth() / 2;
		int scrollLeft = leftPadding - Constant.mScreenWidth / 2;
		hsv_view.smoothScrollTo(scrollLeft, 0);

		// Picking the tab already shown only scrolls; the rows are not reloaded.
		if (!gblist.get(position).id.equals(type)) {
			for (int i = 0; i < menuList.size(); i++) {
				if (i == position) {
					((TextView) menuList.get(i).findViewById(R.id.tv_menu))
							.setTextColor(getResources().getColor(
									R.color.orangered));
				} else {
					((TextView) menuList.get(i).findViewById(R.id.tv_menu))
							.setTextColor(getResources().getColor(
									R.color.grey3));
				}
			}
			type = gblist.get(position).id;
			obList.clear();
			page = 1;
			// A fresh adapter over the emptied obList clears the rows at once while the new page
			// loads.
			adapter = new OrderAdapter(mContext, obList, this);
			listview.setAdapter(adapter);
			// A reply still due for the tab left behind no longer answers to the list's method, so
			// it is dropped rather than added to this tab's orders; no load-more of this tab is out.
			if (mGetMyOrderPostApi != null) {
				mGetMyOrderPostApi.setMethod("");
			}
			loadingMore = false;
			// Each tab gets its own request object starting at page "1", so onNext matches only
			// replies to this tab.
			mGetMyOrderPostApi = new GetMyOrderPostApi("1", pageSize, type);
			mHttpManager.doHttpDeal(mGetMyOrderPostApi);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onCancel(int position) {
		// The position travels on the request object so the reply can find which row to remove.
		mCancelOrderPostApi.position = position;
		mCancelOrderPostApi.mainOrderMdf = obList.get(position).mdf;
		mHttpManager.doHttpDeal(mCancelOrderPostApi);
	}

	@Override
	public void onPay(int position) {
		payPosition = position;
		// The total is kept for the success screen opened after the payment result.
		mTotalprice = "" + obList.get(position).totalprice;
		mPayOrderPostApi.orderNo = obList.get(position).order_number;
		mPayOrderPostApi.subject = obList.get(position).goodsName;
		mPayOrderPostApi.payMethod = obList.get(position).pay_method;
		mHttpManager.doHttpDeal(mPayOrderPostApi);
	}

	@Override
	public void onCheck(int position) {
		mConfirmOrderPostApi.position = position;
		mConfirmOrderPostApi.mainOrderMdf = obList.get(position).mdf;
		mHttpManager.doHttpDeal(mConfirmOrderPostApi);
	}

	@Override
	public void onComment(int position) {
		mIntent = new Intent(mContext, OrderCommentActivity.class);
		mIntent.putExtra("position", position);
		mIntent.putExtra("mdf", obList.get(position).mdf);
		mIntent.putExtra("goodsPictur", obList.get(position).goodsPictur);
		// Request code 1002 is not handled in onActivityResult; the list learns of a new comment
		// through the refresh_order_comment broadcast.
		startActivityForResult(mIntent, 1002);
	}

	@Override
	public void onRefund(int position) {
		mIntent = new Intent(mContext, RefundActivity.class);
		mIntent.putExtra("position", position);
		mIntent.putExtra("mdf", obList.get(position).mdf);
		startActivity(mIntent);
	}

	/** 获取支付的回掉结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 支付页面返回处理 */
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - payment succeed
				 * "fail" - payment failed "cancel" - user canceld
				 * "invalid" - payment plugin not installed
				 */
				data.getExtras().getString("error_msg");
				data.getExtras().getString("extra_msg");
				// On success the success screen gets the stored total and type "2", then the paid
				// row at payPosition is removed from the list.
				if (result.equals("success")) {
					mIntent = new Intent(mContext, PaySuccessActivity.class);
					mIntent.putExtra("totalprice", mTotalprice);
					mIntent.putExtra("type", "2");
					startActivity(mIntent);
					obList.remove(payPosition);
					adapter.notifyDataSetChanged();
				} else if (result.equals("fail")) {
					ToastShow.getInstance(mContext).show("支付失败");
				} else if (result.equals("cancel")) {
					ToastShow.getInstance(mContext).show("支付取消");
				} else if (result.equals("invalid")) {
					ToastShow.getInstance(mContext).show("支付插件未安装");
				}
			}
		}
	}
}
