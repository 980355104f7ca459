/*
 * Shows one order, fetched by the identifier in the launching intent, and offers the next step its
 * status allows. onCreate reads the extras, initView binds the views, and initData sends the
 * detail request and builds the cancel, confirm and pay requests that clicks send later. Every
 * server reply comes back through onNext, which picks a branch by comparing the reply's method
 * name with each request object. The detail reply fills odb, and onClick does nothing until odb is
 * set. A successful cancel or confirm broadcasts the list position and closes the screen, while
 * payment, refund and comment results return through onActivityResult.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingplusplus.android.Pingpp;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.PaySuccessActivity;
import com.sylavik.xinfuxinji.Adapter.OrderCommodityAdapter;
import com.sylavik.xinfuxinji.Bean.OrderDetailBean;
import com.sylavik.xinfuxinji.Entity.api.CancelOrderPostApi;
import com.sylavik.xinfuxinji.Entity.api.ConfirmOrderPostApi;
import com.sylavik.xinfuxinji.Entity.api.GetOrderDetailPostApi;
import com.sylavik.xinfuxinji.Entity.api.GetRefundOrderPostApi;
import com.sylavik.xinfuxinji.Entity.api.PayOrderPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP listener and click listener, so every reply and every button tap on this
 * screen lands in onNext or onClick.
 */
public class OrderDetailActivity extends BaseActivity implements HttpOnNextListener, View.OnClickListener {
    private final String TAG = OrderDetailActivity.class.getSimpleName();
    private GetOrderDetailPostApi mGetOrderDetailPostApi;
    private CancelOrderPostApi mCancelOrderPostApi;
    private GetRefundOrderPostApi mGetRefundOrderPostApi;
    private ConfirmOrderPostApi mConfirmOrderPostApi;

    private TextView mTv_title;
    private RelativeLayout mTop;
    /**
     * mdf identifies the order in every request and in the refund and comment screens. goodsMdf is
     * only forwarded to the comment screen.
     */
    private String mdf,goodsMdf;

    /**
     * Stays null until a detail reply with status 1 arrives. Both action buttons check it first
     * and ignore taps while it or its status is null.
     */
    private OrderDetailBean odb;

    private LinearLayout rel_bottom;
    private TextView btn_cancel;
    private TextView btn_confirm;
    private TextView tv_type;
    private ImageView iv_type;
    private TextView tv_address1;
    private TextView tv_address2;
    private TextView tv_orderId;
    private TextView tv_order_time;
    private TextView tv_order_status;
    private TextView tv_pricec;
    private TextView tv_dispatch;
    private TextView tv_pay_type;
    private TextView tv_pay_money;
    private LinearLayout line_trance_number;
    private LinearLayout ll_type;

    private ListView listview;
    private OrderCommodityAdapter adapter;

    private PayOrderPostApi mPayOrderPostApi;

    /**
     * Set just before a cancel request is sent. It decides which broadcast action the cancel reply
     * sends.
     */
    private boolean iscancel;
    /**
     * Index from the launching intent, or -1 when the extra is absent. It is passed back unchanged
     * in broadcasts and to child screens.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Must be assigned before initData, because initData sends the detail request through this
        // manager at once.
        mHttpManager = HttpManager.getInstance(this, this);

        mdf = getIntent().getStringExtra("mdf");
        position = getIntent().getIntExtra("position", -1);
        goodsMdf = getIntent().getStringExtra("goodsMdf");

        initView();
        initData();
    }


    @Override
    protected void initView() {
        setOnClick(R.id.btn_left, this);
        setText(R.id.tv_title, "订单详情");

        rel_bottom = (LinearLayout) findViewById(R.id.rel_bottom);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        tv_type = (TextView) findViewById(R.id.tv_type);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        btn_cancel.setOnClickListener(this);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        tv_address1 = (TextView) findViewById(R.id.tv_address1);
        tv_address2 = (TextView) findViewById(R.id.tv_address2);
        tv_orderId = (TextView) findViewById(R.id.tv_orderId);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_pricec = (TextView) findViewById(R.id.tv_pricec);
        tv_dispatch = (TextView) findViewById(R.id.tv_dispatch);
        listview = (ListView) findViewById(R.id.listview);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
    }

    @Override
    protected void initData() {
        // The detail request goes out immediately. The other requests are built once here and
        // resent unchanged on each tap.
        mGetOrderDetailPostApi = new GetOrderDetailPostApi(mdf);
        mHttpManager.doHttpDeal(mGetOrderDetailPostApi);
        mCancelOrderPostApi = new CancelOrderPostApi(mdf, -1);
        mConfirmOrderPostApi = new ConfirmOrderPostApi(mdf, -1);

        // Built with empty strings. onClick fills in orderNo and payMethod from odb before each
        // send, so paying before the detail reply arrives cannot happen.
        mPayOrderPostApi = new PayOrderPostApi("","","");
    }

    @Override
    public void onNext(String result, String method) {
        // These are separate if blocks rather than else-if, so each reply is checked against all
        // four request method names.
        if (method.equals(mGetOrderDetailPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                // optInt gives 0 when "status" is missing or not a number, so such a reply takes
                // the failure branch and shows showMessage, which is "" when absent.
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    // Parses "data" straight into one OrderDetailBean. The TypeToken just yields
                    // that class's Type.
                    Type listtype = new TypeToken<OrderDetailBean>() {
                    }.getType();
                    odb = gson.fromJson(data, listtype);
                    // Maps the status code to header text, icon and buttons. For example, "30"
                    // shows both buttons, labelled apply for refund and confirm receipt. A code
                    // not listed leaves the buttons and header as the layout defines them.
                    if (odb.status.equals("10")) {
                        tv_order_status.setText("订单状态：待付款");
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_confirm.setVisibility(View.VISIBLE);
                        btn_cancel.setText("取消");
                        btn_confirm.setText("去付款");
                        tv_type.setText("等待买家付款");
                        iv_type.setImageResource(R.drawable.zhuangtai_1);
                    } else if (odb.status.equals("20")) {
                        tv_order_status.setText("订单状态：待发货");
                        tv_type.setText("等待卖家发货");
                        iv_type.setImageResource(R.drawable.zhuangtai_2);
                        // Only when status is "20" and both pay_method and pay_status are "2" does
                        // the confirm button read cancel order. onClick checks the same condition
                        // so that it sends a cancel instead of opening the refund screen.
                        if (odb.pay_method.equals("2") && odb.pay_status.equals("2")) {
                            btn_cancel.setVisibility(View.GONE);
                            btn_confirm.setVisibility(View.VISIBLE);
                            btn_confirm.setText("取消订单");
                        } else {
                            btn_cancel.setVisibility(View.GONE);
                            btn_confirm.setVisibility(View.VISIBLE);
                            btn_confirm.setText("申请退款");
                        }
                    } else if (odb.status.equals("30")) {
                        tv_type.setText("待收货");
                        iv_type.setImageResource(R.drawable.zhuangtai_3);
                        tv_order_status.setText("订单状态：待收货");
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_confirm.setVisibility(View.VISIBLE);
                        btn_cancel.setText("申请退款");
                        btn_confirm.setText("确认收货");
                    } else if (odb.status.equals("40")) {
                        tv_type.setText("待评价");
                        iv_type.setImageResource(R.drawable.zhuangtai_6);
                        tv_order_status.setText("订单状态：待评价");
                        btn_cancel.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.VISIBLE);
                        btn_confirm.setText("去评价");
                    } else if (odb.status.equals("50")) {
                        // The status header row is hidden for finished and cancelled codes ("50",
                        // "400", "404", "600"), where no progress icon applies.
                        ll_type.setVisibility(View.GONE);
                        tv_order_status.setText("订单状态：已完结");
                        btn_cancel.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                    } else if (odb.status.equals("200")) {
                        tv_type.setText("处理中");
                        iv_type.setImageResource(R.drawable.zhuangtai_4);
                        tv_order_status.setText("订单状态：待退款");
                        btn_cancel.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                    } else if (odb.status.equals("210")) {
                        tv_type.setText("处理中");
                        iv_type.setImageResource(R.drawable.zhuangtai_4);
                        tv_order_status.setText("订单状态：买家填单");
                        btn_cancel.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                    } else if (odb.status.equals("220")) {
                        tv_type.setText("处理中");
                        iv_type.setImageResource(R.drawable.zhuangtai_4);
                        tv_order_status.setText("订单状态：卖家收货");
                        btn_cancel.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                    } else if (odb.status.equals("230")) {
                        tv_type.setText("已处理");
                        iv_type.setImageResource(R.drawable.zhuangtai_5);
                        tv_order_status.setText("订单状态：已退款");
                        btn_cancel.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                    } else if (odb.status.equals("400")) {
                        ll_type.setVisibility(View.GONE);
                        tv_order_status.setText("订单状态：手动取消");
                        btn_cancel.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                    } else if (odb.status.equals("404")) {
                        ll_type.setVisibility(View.GONE);
                        tv_order_status.setText("订单状态：超时取消");
                        btn_cancel.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                    } else if (odb.status.equals("600")) {
                        ll_type.setVisibility(View.GONE);
                        tv_order_status.setText("订单状态：卖家删除");
                        btn_cancel.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                    }
                    // The fields from here on are filled for every status, including codes that
                    // matched no branch above.
                    tv_address1.setText(odb.name + "    " + odb.cellphone);
                    tv_address2.setVisibility(View.VISIBLE);
                    tv_address2.setText(odb.detail_address);
                    tv_orderId.setText("订单编号：" + odb.order_number);
                    tv_order_time.setText("下单时间：" + odb.order_time);
                    tv_pricec.setText("￥" + odb.total_money);
                    String trancePay;
                    // An empty or exactly "0" shipping fee shows free shipping. "8" becomes "￥8元",
                    // while "0.00" fails the equals check and shows "￥0.00元".
                    if (TextUtils.isEmpty(odb.express_money) || odb.express_money.equals("0")) {
                        trancePay = "快递 免运费";
                    } else {
                        trancePay = "￥" + odb.express_money + "元";
                    }
                    tv_dispatch.setText(trancePay);
                    // Only "0" and "1" are labelled. Any other pay_method leaves the layout's text
                    // in place.
                    if (odb.pay_method.equals("0")) {
                        tv_pay_type.setText("支付宝支付");
                    } else if (odb.pay_method.equals("1")) {
                        tv_pay_type.setText("微信支付");
                    }
                    tv_pay_money.setText("￥" + odb.total_money);

                    // The shop name is copied onto each goods item before the list view gets the
                    // adapter, so each row can show it when first drawn.
                    adapter = new OrderCommodityAdapter(mContext, odb.goods);
                    for (OrderDetailBean.OrderCommodityBean ocb : odb.goods) {
                        ocb.companyName = odb.shopname;
                    }

                    listview.setAdapter(adapter);
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
        // A cancel reply can come from either button, and iscancel records which one sent it.
        if (method.equals(mCancelOrderPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    ToastShow.getInstance(mContext).show(message);
                    // iscancel is true for a cancel of an unpaid order (status "10") and sends
                    // "refresh_order_cancel". It is false for the status "20" cancel, which sends
                    // the same action as a refund.
                    if (iscancel)
                        mIntent = new Intent("refresh_order_cancel");
                    else
                        mIntent = new Intent("refresh_order_refrund");

                    // The position lets whatever receives the broadcast tell which list entry the
                    // change applies to. The screen then closes instead of reloading.
                    mIntent.putExtra("position", position);
                    sendBroadcast(mIntent);
                    finish();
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
                    mIntent = new Intent("refresh_order_confirm");
                    mIntent.putExtra("position", position);
                    sendBroadcast(mIntent);
                    finish();
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
        // On success the "data" object is handed as JSON text to Ping++, which runs the payment
        // and reports back through onActivityResult with Pingpp.REQUEST_CODE_PAYMENT.
        if (method.equals(mPayOrderPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    JSONObject data = obj.optJSONObject("data");
                    Pingpp.createPayment(this, data.toString());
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
        // Any failed request, whichever one it was, shows the same error toast and leaves the
        // screen and odb unchanged, so the user can tap again.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_cancel:
                // Blocks taps made before the detail reply has arrived or after it failed to
                // parse.
                if (odb == null || odb.status == null)
                    return;
                // In status "10" this button is cancel. In status "30" it is refund. No other
                // status makes it visible.
                if (odb.status.equals("10")) {
                    iscancel = true;
                    mHttpManager.doHttpDeal(mCancelOrderPostApi);
                } else if (odb.status.equals("30")) {//申请退款
                    mIntent = new Intent(mContext, RefundActivity.class);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("mdf", mdf);
                    startActivityForResult(mIntent, 1002);
                }
                break;
            case R.id.btn_confirm:
                if (odb == null || odb.status == null)
                    return;
                if (odb.status.equals("10")) {//待付款
                    // The order number and pay method come from the loaded order, so a repeated
                    // tap resends the same payment request.
                    mPayOrderPostApi.orderNo = odb.order_number;
                    mPayOrderPostApi.payMethod = odb.pay_method;
                    mHttpManager.doHttpDeal(mPayOrderPostApi);
                } else if (odb.status.equals("20")) {
                    // Must mirror the condition used in onNext to label this button, or the label
                    // and the action would disagree.
                    if (odb.pay_method.equals("2") && odb.pay_status.equals("2")) {
                        //取消订单
                        iscancel = false;
                        mHttpManager.doHttpDeal(mCancelOrderPostApi);
                        return;
                    }

                    //申请退款
                    mIntent = new Intent(mContext, RefundActivity.class);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("mdf", mdf);
                    startActivityForResult(mIntent, 1002);
                } else if (odb.status.equals("30")) {//确认收货
                    mHttpManager.doHttpDeal(mConfirmOrderPostApi);
                } else if (odb.status.equals("40")) {//去评价
                    // The comment screen also gets goodsMdf, which this screen reads from its own
                    // intent and never uses otherwise.
                    mIntent = new Intent(mContext, OrderCommentActivity.class);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("mdf", mdf);
                    mIntent.putExtra("goodsMdf", goodsMdf);
                    startActivityForResult(mIntent, 1002);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returning RESULT_OK on code 1002 means the order changed, so this screen
        // closes rather than showing stale status.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {//退款或评价提交成功后关闭页面
            finish();
        }else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // A payment result other than RESULT_OK is ignored, so nothing is shown then.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                //支付成功后跳转支付成功页面
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                // The pay_result values "success", "fail", "cancel" and "invalid" each get their
                // own branch. Any other value does nothing.
                if (result.equals("success")) {
                    mIntent = new Intent(mContext, PaySuccessActivity.class);
                    mIntent.putExtra("type", "1");
                    // The amount passed to the success screen is the order total already loaded,
                    // not a value returned by the payment.
                    mIntent.putExtra("totalprice", odb.total_money);
                    startActivity(mIntent);
                    finish();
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
