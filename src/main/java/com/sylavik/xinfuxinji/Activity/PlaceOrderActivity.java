/*
 * Checkout screen for the cart items held in Constant's shared list: it shows the items and their
 * prices, loads the default delivery address, submits one order and hands payment to Ping++.
 * Server replies arrive in onNext, which tells them apart by comparing the method string with each
 * request object. The chain runs address reply, then total-amount request, then the redrawn price;
 * a buy tap sends the submit, the submit reply sends the pay request, and the pay reply opens
 * Pingpp, whose result comes back in onActivityResult. The flags submitting and order_number guard
 * the single submit, and a "refresh_address" broadcast re-runs the address request.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingplusplus.android.Pingpp;
import com.sylavik.xinfuxinji.Activity.MyActivity.AddressListActivity;
import com.sylavik.xinfuxinji.Adapter.PayCommodityAdapter;
import com.sylavik.xinfuxinji.Bean.ReceiptAddressBean;
import com.sylavik.xinfuxinji.Bean.ShopCarCommodityBean;
import com.sylavik.xinfuxinji.Entity.api.GetDefAddressGetApi;
import com.sylavik.xinfuxinji.Entity.api.GetTotAmountPostApi;
import com.sylavik.xinfuxinji.Entity.api.PayOrderPostApi;
import com.sylavik.xinfuxinji.Entity.api.SubmitOrderPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.DoubleUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, HttpOnNextListener {
    private PayCommodityAdapter adapter;

    /**
     * Default address from the latest address reply; null until then, or when the server returns
     * no address. checkPay blocks buying while it is null or has an empty id.
     */
    private ReceiptAddressBean rab;
    /**
     * Built once in initData with empty fields; onClick fills in every field just before each
     * send.
     */
    private SubmitOrderPostApi mSubmitOrderPostApi;
    private BaseListView listview;
    private LinearLayout lin_address;
    private TextView tv_address1;
    private TextView tv_address2;
    private LinearLayout lin_alipay;
    private LinearLayout lin_wxpay;
    private CheckBox check_alipay;
    private CheckBox check_wxpay;
    private TextView tv_dispatch;
    private TextView tv_price;
    private TextView tv_pricec;
    private TextView tv_quantity;
    private EditText et_remark;

    private GetDefAddressGetApi mGetDefAddressGetApi;
    //支付方式 0支付宝 1微信
    private int payType;

    /**
     * Set from a successful submit reply. From then on onClick ignores the buy button, even after
     * a failed or cancelled payment.
     */
    private String order_number;
    // True from a submit until its reply or failure, so a second tap cannot send a second order.
    private boolean submitting;

    private PayOrderPostApi mPayOrderPostApi;
    /**
     * Order total from the submit reply, passed on to PaySuccessActivity after a successful
     * payment.
     */
    private String totalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeorder);
        // Must run before initData, which sends the first request through mHttpManager.
        mHttpManager = HttpManager.getInstance(PlaceOrderActivity.this, this);
        // Replaces the empty list from the field initializer. It has to come before initView,
        // which builds the adapter and sums quantities from this list.
        sccblist = Constant.getSccblist();
        initView();
        initData();
        // The receiver listens for "refresh_address", sent once the address list screen changes
        // something, and then fetches the default address again.
        regReceiver();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "提交订单");
        setOnClick(R.id.btn_left, PlaceOrderActivity.this);
        setOnClick(R.id.btn_buy, PlaceOrderActivity.this);
        adapter = new PayCommodityAdapter(mContext, sccblist);
        listview = (BaseListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        //收货地址
        lin_address = (LinearLayout) findViewById(R.id.lin_address);
        lin_address.setOnClickListener(PlaceOrderActivity.this);
        //收货地址
        tv_address1 = (TextView) findViewById(R.id.tv_address1);
        tv_address2 = (TextView) findViewById(R.id.tv_address2);
        //支付宝
        lin_alipay = (LinearLayout) findViewById(R.id.lin_alipay);
        //微信
        lin_wxpay = (LinearLayout) findViewById(R.id.lin_wxpay);
        lin_alipay.setOnClickListener(this);
        lin_wxpay.setOnClickListener(this);
        check_alipay = (CheckBox) findViewById(R.id.check_alipay);
        check_wxpay = (CheckBox) findViewById(R.id.check_wxpay);
        check_alipay.setOnCheckedChangeListener(this);
        check_wxpay.setOnCheckedChangeListener(this);
        tv_dispatch = (TextView) findViewById(R.id.tv_dispatch);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_pricec = (TextView) findViewById(R.id.tv_pricec);
        tv_quantity = (TextView) findViewById(R.id.tv_quantity);
        et_remark = (EditText) findViewById(R.id.et_remark);
        // Totals the units, not the rows, so two rows with quantities 2 and 3 show "共5件".
        for (int i = 0; i < sccblist.size(); i++) {
            quantity += sccblist.get(i).quantity;
        }
        tv_quantity.setText("共" + quantity + "件");
    }

    @Override
    protected void initData() {

        // Starts the request chain; the address reply in onNext then sends the total-amount
        // request.
        mGetDefAddressGetApi = new GetDefAddressGetApi();
        mHttpManager.doHttpDeal(mGetDefAddressGetApi);
        //提交订单
        mSubmitOrderPostApi = new SubmitOrderPostApi("", "", "", "", "", "", "", "");
        mPayOrderPostApi = new PayOrderPostApi("", "", "");
        subGoodsMdf = "";
        mQuantity = "";
        actIdStr = "";
        // Each loop adds a trailing comma that the substring calls below cut off, so the list must
        // hold at least one item here. Two items with quantities 2 and 3 give mQuantity "2,3" and
        // actIdStr "0,0".
        for (int i = 0; i < sccblist.size(); i++) {
            actIdStr += "0,";
            subGoodsMdf += sccblist.get(i).subGoodsMdf + ",";
            mQuantity += sccblist.get(i).quantity + ",";
        }
        subGoodsMdf = subGoodsMdf.substring(0, subGoodsMdf.lastIndexOf(","));
        mQuantity = mQuantity.substring(0, mQuantity.lastIndexOf(","));
        actIdStr = actIdStr.substring(0, actIdStr.lastIndexOf(","));
        // Created now but only sent once the address reply arrives, so the address id can be set
        // on it first.
        mGetTotAmountPostApi = new GetTotAmountPostApi(subGoodsMdf, "", mQuantity, actIdStr);
    }

    private String subGoodsMdf;
    private String mQuantity;
    private String actIdStr;
    private GetTotAmountPostApi mGetTotAmountPostApi;
    @Override
    public void onNext(String result, String method) {
        // These checks are separate ifs, not else-ifs, so each reply is matched against every
        // request's method string.
        if (method.equals(mGetDefAddressGetApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ReceiptAddressBean>() {
                    }.getType();
                    // Gson yields null when data is empty or JSON null; the branch below turns
                    // that into the "add an address" prompt.
                    rab = gson.fromJson(data, listtype);
                    lin_address.setClickable(true);
                    if (rab == null) {
                        tv_address1.setText("请添加地址");
                        tv_address2.setVisibility(View.GONE);
                    } else {
                        tv_address1.setText(rab.name + "    " + rab.cellphone);
                        tv_address2.setVisibility(View.VISIBLE);
                        tv_address2.setText(rab.address);
                    }
                    // With no address the request keeps whatever addressId it held before, and the
                    // totals are still requested.
                    if (rab != null) {
                        mGetTotAmountPostApi.addressId = rab.id;
                    }
                    // Runs after every successful address reply, including ones set off by the
                    // refresh broadcast, so freight follows the chosen address.
                    mHttpManager.doHttpDeal(mGetTotAmountPostApi);
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
        if (method.equals(mSubmitOrderPostApi.getMethod())) {
            // Cleared on any submit reply, success or not. A rejected submit can be retried, while
            // a successful one is then blocked by order_number.
            submitting = false;
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    JSONObject data = obj.optJSONObject("data");
                    mIntent = new Intent("order_submit_success");
                    // Sent before payment starts, so listeners learn of the order whether or not
                    // payment later succeeds.
                    sendBroadcast(mIntent);
                    totalMoney = data.optString("totalMoney");
                    String orderNo = data.optString("ordernumber");
                    String subgoodsname = data.optString("subgoodsname");
                    order_number = orderNo;
                    ToastShow.getInstance(mContext).show("下单成功");
                    // payType was set by checkPay on the tap that sent this submit: 0 asks the
                    // server for an Alipay charge and 1 for a WeChat charge, both with the same
                    // order number and subject.
                    switch (payType) {
                        case 0:
                            mPayOrderPostApi.payMethod = "0";
                            mPayOrderPostApi.orderNo = orderNo;
                            mPayOrderPostApi.subject = subgoodsname;
                            mHttpManager.doHttpDeal(mPayOrderPostApi);
                            break;
                        case 1:
                            mPayOrderPostApi.payMethod = "1";
                            mPayOrderPostApi.orderNo = orderNo;
                            mPayOrderPostApi.subject = subgoodsname;
                            mHttpManager.doHttpDeal(mPayOrderPostApi);
                            break;
                        case 2:
                            ToastShow.getInstance(mContext).show(message);
                            finish();
                            break;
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
                    // The whole data object is passed as the charge. Pingpp reports back through
                    // onActivityResult with REQUEST_CODE_PAYMENT.
                    Pingpp.createPayment(PlaceOrderActivity.this, data.toString());
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
        if (method.equals(mGetTotAmountPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    JSONObject data = obj.optJSONObject("data");
                    // Only the exact string "0" counts as free shipping. For "12" the line reads
                    // "快递    12元" and payTrance becomes 12.0.
                    if(data.optString("expressPrices").equals("0")){
                        tv_dispatch.setText("快递    免运费");
                    }else{
                        tv_dispatch.setText("快递    " +  data.optString("expressPrices") +"元");
                    }
                    payTrance = Double.parseDouble(data.optString("expressPrices"));
                    getPay();
                } else {
                    ToastShow.getInstance(mContext).show(message);
                    // When the server refuses, payTrance keeps its earlier value (0.00 at first)
                    // and the prices are still drawn.
                    getPay();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        // Runs for a failure of any request; resetting the flag lets the user tap buy again after
        // a failed submit.
        submitting = false;
    }

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_address");
        // Registered on mContext and unregistered in onDestroy, so the re-fetch only happens while
        // this screen exists.
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_buy:
                // Nothing is sent unless checkPay passes, which also sets payType as a side
                // effect. While a submit waits for its reply, or once a reply has stored
                // order_number, later taps do nothing, so one screen places at most one order.
                if (submitting || !checkPay() || !TextUtils.isEmpty(order_number)) return;
                submitting = true;
                // checkPay has already confirmed that rab and rab.id are present.
                mSubmitOrderPostApi.addressId = rab.id;
                mSubmitOrderPostApi.sendMethod = "1";  //配送方式
                mSubmitOrderPostApi.payType = payType + "";
                // These three helpers rebuild the comma-joined strings from sccblist at tap time,
                // in the same item order as initData.
                mSubmitOrderPostApi.subGoodsMdf = getGoodsMdf();
                mSubmitOrderPostApi.subGoodsCount = getGoodsCount();
                mSubmitOrderPostApi.voucherId = "";
                mSubmitOrderPostApi.actIdStr = getActId();
                mSubmitOrderPostApi.remark = et_remark.getText().toString();
                mHttpManager.doHttpDeal(mSubmitOrderPostApi);
                break;
            case R.id.lin_address:
                mIntent = new Intent(mContext, AddressListActivity.class);
                // Opened without a result request; any change comes back through the
                // "refresh_address" broadcast instead.
                startActivity(mIntent);
                break;
            case R.id.lin_alipay:
                // performClick toggles the box, which fires onCheckedChanged and so clears the
                // other box.
                check_alipay.performClick();
                break;
            case R.id.lin_wxpay:
                check_wxpay.performClick();
                break;
        }
    }

    //地址支付 和提交信息效验
    private boolean checkPay() {
        // The address is checked first, so with neither address nor payment chosen only the
        // address message shows.
        if (rab != null && !TextUtils.isEmpty(rab.id)) {
        } else {
            ToastShow.getInstance(mContext).show("请选择收货地址");
            return false;
        }
        // Alipay is tested first, but onCheckedChanged keeps at most one box checked, so the order
        // rarely matters.
        if (check_alipay.isChecked()) {
            payType = 0;
        } else if (check_wxpay.isChecked()) {
            payType = 1;
        } else {
            ToastShow.getInstance(mContext).show("请选择支付方式");
            return false;
        }
        return true;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_address")) {
                mHttpManager.doHttpDeal(mGetDefAddressGetApi);
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    //商品标识
    private String getGoodsMdf() {
        String temp = "";
        for (int i = 0; i < sccblist.size(); i++) {
            if (i != 0) {
                temp += ",";
            }
            temp += sccblist.get(i).subGoodsMdf;
        }
        return temp;
    }

    //商品数量
    private String getGoodsCount() {
        String temp = "";
        for (int i = 0; i < sccblist.size(); i++) {
            if (i != 0) {
                temp += ",";
            }
            temp += sccblist.get(i).quantity;
        }
        return temp;
    }

    /**
     * One "0" for each item, e.g. three items give "0,0,0", matching the actIdStr built in
     * initData.
     */
    private String getActId() {
        String temp = "";
        for (int i = 0; i < sccblist.size(); i++) {
            if (i != 0) {
                temp += ",";
            }
            temp += "0";
        }
        return temp;
    }
    /**
     * Freight from the latest successful total-amount reply; getPay adds it to the goods fee.
     */
    private double payTrance = 0.00;
    /**
     * Total units summed in initView; it must start at 0 because initView adds to it.
     */
    private int quantity = 0;

    /**
     * Sums quantity times goodsprice over all items, passing both as strings to DoubleUtil for the
     * multiply and add.
     */
    private double getCommodityFee() {
        double temp = 0.00;
        for (int i = 0; i < sccblist.size(); i++) {
            temp = DoubleUtil.add(temp, DoubleUtil.mul(sccblist.get(i).quantity + "", sccblist.get(i).goodsprice + ""));
        }
        return temp;
    }

    /**
     * Draws two prices: tv_pricec shows goods only and tv_price shows goods plus freight. The
     * total shown never drops below 0.01, so goods 0 with free shipping still shows the formatted
     * 0.01.
     */
    private void getPay() {
        double price = getCommodityFee();
        tv_pricec.setText("￥" + DoubleUtil.formatPrice(price) + "元");
        price = DoubleUtil.add(price, payTrance);
        if (price > 0.01) {
            tv_price.setText("￥" + DoubleUtil.formatPrice(price) + "元");
        } else {
            tv_price.setText("￥" + DoubleUtil.formatPrice(0.01) + "元");
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two boxes mutually exclusive. Unchecking one leaves both clear, which checkPay
        // rejects.
        switch (buttonView.getId()) {
            case R.id.check_alipay:
                if (isChecked) {
                    check_wxpay.setChecked(false);
                }
                break;
            case R.id.check_wxpay:
                if (isChecked) {
                    check_alipay.setChecked(false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1003 only redraws the prices from the current list and freight.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            getPay();
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Each recognised result broadcasts "refresh_shopcar" and closes this screen. Any
            // other result string, or a result code other than RESULT_OK, leaves it open with
            // order_number set.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                if (result.equals("success")) {
                    Intent intent = new Intent("refresh_shopcar");
                    sendBroadcast(intent);
                    mIntent = new Intent(mContext, PaySuccessActivity.class);
                    // totalMoney comes from the submit reply, not from the price shown on screen.
                    mIntent.putExtra("totalprice", totalMoney);
                    mIntent.putExtra("type", "1");
                    startActivity(mIntent);
                    this.finish();
                } else if (result.equals("fail")) {
                    Intent intent = new Intent("refresh_shopcar");
                    sendBroadcast(intent);
                    ToastShow.getInstance(mContext).show("支付失败");
                    this.finish();
                } else if (result.equals("cancel")) {
                    Intent intent = new Intent("refresh_shopcar");
                    sendBroadcast(intent);
                    ToastShow.getInstance(mContext).show("支付取消");
                    this.finish();
                }else if (result.equals("invalid")){
                    Intent intent = new Intent("refresh_shopcar");
                    sendBroadcast(intent);
                    ToastShow.getInstance(mContext).show("支付插件未安装");
                    this.finish();
                }
            }
        }
    }
    /**
     * Declared last, but field initializers run before onCreate, so this empty list exists until
     * onCreate swaps in the shared one.
     */
    private List<ShopCarCommodityBean> sccblist = new ArrayList<>();
    private final String TAG = PlaceOrderActivity.class
            .getSimpleName();
}
