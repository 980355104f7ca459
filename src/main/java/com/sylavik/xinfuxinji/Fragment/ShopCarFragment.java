/*
 * Shows the shopping cart as an expandable list grouped by shop, pages it in from the server,
 * deletes selected items and hands the selection to the order screen. Requests go through
 * mHttpManager with this fragment as listener, and onNext tells list replies from delete replies
 * by method name. The fragment is passed to ShopCarListAdapter and ShopCarPayAdapter as their
 * callback, receiving setPrice, onDelete and onPay. When adapter.getShopList() has more than one
 * entry, buying opens an overlay listing the shops and onPay sends one shop's items; otherwise the
 * selection goes straight to PlaceOrderActivity through Constant.
 */
package com.sylavik.xinfuxinji.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.PlaceOrderActivity;
import com.sylavik.xinfuxinji.Adapter.ShopCarListAdapter;
import com.sylavik.xinfuxinji.Adapter.ShopCarPayAdapter;
import com.sylavik.xinfuxinji.Bean.ShopCarCommodityBean;
import com.sylavik.xinfuxinji.Bean.ShopCarShopBean;
import com.sylavik.xinfuxinji.Entity.api.DelShopCarPostApi;
import com.sylavik.xinfuxinji.Entity.api.ShopCarPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.DoubleUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.impl.ShopCarCallback;
import com.sylavik.xinfuxinji.impl.ShopCarPayCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarFragment extends BaseFragment implements View.OnClickListener, ShopCarCallback, ShopCarPayCallback, HttpOnNextListener {

    private final String TAG = ShopCarFragment.class.getSimpleName();

    /**
     * One delete request is reused for every delete: cartId is overwritten before each send and
     * read back in onNext to tell the adapter which rows went.
     */
    private DelShopCarPostApi mDelShopCarPostApi;
    private ShopCarPostApi mShopCarPostApi;
    /**
     * The next page to ask for: it starts at 1, rises after each non-empty page, and goes back to
     * 1 on pull-to-refresh and refresh.
     */
    private int page = 1;
    /**
     * refresh builds its request with a literal "10" rather than this field.
     */
    private String pageSize = "10";
    /**
     * Set by a refresh made while the tab is not shown, whose request is dropped with the detached
     * fragment; the tab loads the cart when it shows again.
     */
    private boolean reload;

    private ExpandableListView listview;
    private ListView listview_in;
    private RelativeLayout rel_shopcar_company;
    private ShopCarListAdapter adapter;

    private SwipeRefreshLayout swipe_container;

    // 购物车
    private TextView btn_buy, btn_right3;

    private ImageView btn_close_in;
    private CheckBox btn_box;

    private TextView tv_price;

    /**
     * Handed to the adapter at construction and cleared directly by refresh.
     */
    List<ShopCarShopBean> listData = new ArrayList<ShopCarShopBean>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {

        if (isLogin()) {
        }

        view = inflater.inflate(R.layout.fragment_shopcar, null);
        mHttpManager = HttpManager.getInstance(this, this);

        setText(R.id.tv_title, "购物车");
        view.findViewById(R.id.btn_left).setVisibility(View.GONE);

        // 购物车
        btn_buy = (TextView) view.findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);

        // 删除
        btn_right3 = (TextView) view.findViewById(R.id.btn_right3);
        btn_right3.setOnClickListener(this);
        btn_right3.setText("删除");
        btn_right3.setVisibility(View.VISIBLE);

        listview = (ExpandableListView) view.findViewById(R.id.listview);
        // Removes the default expand/collapse arrow from groups.
        listview.setGroupIndicator(null);

        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks means a shop group cannot be collapsed by tapping; with
                // expandGroup in onNext every shop stays open.
                return true;
            }
        });

        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the adapter first so page 1 replaces the rows instead of
                // being appended.
                if (adapter != null) {
                    adapter.clearList();
                }
                page = 1;
                mShopCarPostApi.page = "1";
                mHttpManager.doHttpDeal(mShopCarPostApi);
            }
        });

        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // page already points at the next page after a successful load
                mShopCarPostApi.page = String.valueOf(page);
                mHttpManager.doHttpDeal(mShopCarPostApi);
            }
        });

        tv_price = (TextView) view.findViewById(R.id.tv_price);
        // The total starts at zero and changes only through setPrice.
        tv_price.setText("￥" + DoubleUtil.formatPrice(0.0));
        btn_box = (CheckBox) view.findViewById(R.id.btn_box);
        btn_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (adapter != null) {
                    // Checking or unchecking this box selects or deselects every item through the
                    // adapter.
                    adapter.selectAll(isChecked);
                }

            }
        });

        rel_shopcar_company = (RelativeLayout) view.findViewById(R.id.rel_shopcar_company);
        listview_in = (ListView) view.findViewById(R.id.listview_in);
        btn_close_in = (ImageView) view.findViewById(R.id.btn_close_in);
        btn_close_in.setOnClickListener(this);

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // This fragment is the adapter's callback, so per-item deletes and price changes come back
        // to onDelete and setPrice.
        adapter = new ShopCarListAdapter(mContext, listData, this);

        listview.setAdapter(adapter);

        if (adapter != null) {
            adapter.clearList();
        }

        // Hidden again by onNext or onError, whichever answers.
        showProgress();

        // Asks for page 1 while page is already 1, so a non-empty reply moves page to 2 for the
        // next load.
        mShopCarPostApi = new ShopCarPostApi("1", pageSize);
        mHttpManager.doHttpDeal(mShopCarPostApi);

        // Starts with an empty id; onClick and onDelete set real ids before each send.
        mDelShopCarPostApi = new DelShopCarPostApi("");
    }

    @Override
    public void clickMenu() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats a refresh whose request was made while the fragment was not added.
        if (reload) {
            refresh(null);
        }
    }

    @Override
    public void onDestroy() {
        // Stops both indicators so they do not keep running past the fragment's end.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);
        super.onDestroy();
    }

    @Override
    public void onNext(String result, String method) {

        // Indicators and progress stop on any reply, before it is matched to a request.
        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);

        hideProgress();

        if (method.equals(mShopCarPostApi.getMethod())) {
            try {

                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String msg = obj.optString("showMessage");

                if (code == 1) {

                    String jsonData = obj.optString("data");

                    List<ShopCarShopBean> listTemp = new ArrayList<ShopCarShopBean>();
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<ShopCarShopBean>>() {
                    }.getType();
                    // Gson returns null for an empty or JSON-null data string, which optString
                    // yields when data is missing, so only non-null results are added.
                    List<ShopCarShopBean> parsed = gson.fromJson(jsonData, listtype);
                    if (parsed != null) listTemp.addAll(parsed);

                    if (listTemp.size() > 0) {

                        if (adapter != null) {
                            adapter.addList(listTemp);
                        }

                        // Advances only on a non-empty page; after page 1 returns items page is 2,
                        // so the next onLoad requests "2", while an empty reply leaves page
                        // unchanged.
                        page++;

                        adapter.notifyDataSetChanged();

                        // Every shop group is expanded after each load, including the newly added
                        // ones.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listview.expandGroup(i);
                        }

                    } else {

                        // An empty first page is an empty cart and shows nothing; an empty later
                        // page means paging has reached the end.
                        if (page != 1) {
                            ToastShow.getInstance(mContext).show("没有更多数据");
                        }
                    }

                } else {
                    ToastShow.getInstance(mContext).show(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON gets the same toast as a network error.
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }

        // On a successful delete the adapter drops the rows for the ids still held in cartId,
        // those last sent.
        if (method.equals(mDelShopCarPostApi.getMethod())) {
            try {

                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String msg = obj.optString("showMessage");

                if (code == 1) {

                    ToastShow.getInstance(mContext).show("删除成功");
                    adapter.deleteSuccess(mDelShopCarPostApi.cartId);

                } else {
                    ToastShow.getInstance(mContext).show(msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }

        }
    }

    @Override
    public void onError(ApiException e) {

        hideProgress();

        swipe_container.setLoading(false);
        swipe_container.setRefreshing(false);

        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_in:
                // Closing the overlay fades it out and hides it.
                rel_shopcar_company.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
                rel_shopcar_company.setVisibility(View.GONE);
                break;
            case R.id.btn_buy:

                // The selected items across all shops; with none, a prompt is shown and nothing
                // opens.
                List<ShopCarCommodityBean> tempListA = adapter.getSelectList();
                if (tempListA.size() == 0) {
                    ToastShow.getInstance(mContext).show("请选择商品！");
                } else {

                    // With several shops the overlay lets the user pay one shop at a time through
                    // onPay; with one, the whole selection is stored in Constant for
                    // PlaceOrderActivity.
                    if (adapter.getShopList().size() > 1) {
                        ShopCarPayAdapter shopcarpayAdapter = new ShopCarPayAdapter(mContext, adapter.getShopList(), this);
                        listview_in.setAdapter(shopcarpayAdapter);

                        rel_shopcar_company.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
                        rel_shopcar_company.setVisibility(View.VISIBLE);
                    } else {
                        Constant.setSccblist(tempListA);
                        mIntent = new Intent(mContext, PlaceOrderActivity.class);
                        startActivity(mIntent);
                    }
                }
                break;
            case R.id.btn_right3:

                if (adapter != null) {

                    // An empty id string means nothing is selected, so the handler returns without
                    // sending a request.
                    String cartIds = adapter.getSelectIds();

                    if (TextUtils.isEmpty(cartIds)) {
                        ToastShow.getInstance(mContext).show("未选中商品");
                        return;
                    }

                    // Bulk delete sends the joined ids in one request and, unlike onDelete, shows
                    // no progress.
                    mDelShopCarPostApi.cartId = cartIds;
                    mHttpManager.doHttpDeal(mDelShopCarPostApi);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void refresh(Bundle bundle) {
        // A null view means initView has not run, so there are no widgets to reset.
        if (view != null) {
            // The local list is emptied at once and the page reset, so page 1 replaces what was
            // shown instead of being appended to it.
            listData.clear();
            page = 1;
            // Marks the refresh to be repeated in onResume when the fragment is not added; that
            // repeat recalculates the flag.
            reload = !isAdded();
            if (adapter != null) {
                // Notifying after clearing removes the old rows at once instead of waiting for the
                // reply.
                adapter.notifyDataSetChanged();
            }
            mHttpManager = HttpManager.getInstance(this, this);
            // A new request object, so onNext compares against this instance's method and page
            // starts again at 1.
            mShopCarPostApi = new ShopCarPostApi("1", "10");
            mHttpManager.doHttpDeal(mShopCarPostApi);
        }
    }

    @Override
    public void setPrice(double price) {
        // The adapter reports the total of the selection here, shown with a yuan sign.
        tv_price.setText("￥" + DoubleUtil.formatPrice(price));
    }

    @Override
    public boolean onBackPressed() {

        boolean result = false;

        // While the shop overlay is open, back closes it and returns true to consume the press;
        // otherwise BaseFragment decides.
        if (rel_shopcar_company.getVisibility() == View.VISIBLE) {

            rel_shopcar_company.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
            rel_shopcar_company.setVisibility(View.GONE);

            result = true;
        } else {
            result = super.onBackPressed();
        }

        return result;
    }

    @Override
    public void onDelete(String cartId) {
        // A single-row delete from the adapter callback reuses the shared request and shows
        // progress until the reply.
        mDelShopCarPostApi.cartId = cartId;

        showProgress();
        mHttpManager.doHttpDeal(mDelShopCarPostApi);
    }

    public void deleteList() {
        if (adapter != null) {
            // Removes the items held in Constant, the list last stored for the order screen, and
            // hides the overlay.
            adapter.deleteList(Constant.getSccblist());
            rel_shopcar_company.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPay(String companyId) {

        // Only the selected items of the tapped shop go to the order screen; the overlay stays
        // visible behind it.
        Constant.setSccblist(adapter.getSelectList(companyId));
        mIntent = new Intent(mContext, PlaceOrderActivity.class);
        startActivity(mIntent);
    }
}
