/*
 * Shows the intro of a shop passed in as a serialized CompanyBean under the extra "cb", with a
 * favorite toggle, a dial button and map navigation. onCreate sets mHttpManager and reads mCb.
 * initView wires the views and WebView settings, and initData fills them and builds the favorite
 * request from mCb.id. Nothing is requested until the favorite button is tapped. A successful
 * favorite reply updates mCb and the button, then broadcasts "refresh_shop_col" with the new state
 * so ShopHolderActivity can update its icon. Navigation takes the shop's coordinates from mCb and
 * the start position from preferences, and offers to install the map app when the SDK call throws.
 */
package com.sylavik.xinfuxinji.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Bean.CompanyBean;
import com.sylavik.xinfuxinji.Entity.api.AddCollectionPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopIntroActivity extends BaseActivity implements View.OnClickListener,
        HttpOnNextListener {
    private final String TAG = ShopIntroActivity.class.getSimpleName();
    /**
     * The only data source for this screen; every view, the favorite request and the navigation
     * target are read from it.
     */
    private CompanyBean mCb;
    private WebView webview;
    private TextView tv_name, tv_fan, tv_nature, tv_industry, tv_scale, tv_phone, tv_address, bt_collection;
    private AddCollectionPostApi mAddCollectionPostApi;
    private ImageView img_head;
    /**
     * Copied from mCb as strings in initData; they are parsed into numbers only in startNavi.
     */
    private String mLatitude, mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_intro);
        mHttpManager = HttpManager.getInstance(this, this);
        // Must be read before initData, which dereferences mCb for every field.
        mCb = (CompanyBean) getIntent().getSerializableExtra("cb");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setOnClick(R.id.btn_left, this);
        setOnClick(R.id.bt_collection, this);
        setOnClick(R.id.img_phone, this);
        setOnClick(R.id.img_address, this);
        setText(R.id.tv_title, "商家简介");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_fan = (TextView) findViewById(R.id.tv_fan);
        webview = (WebView) findViewById(R.id.webview);
        bt_collection = (TextView) findViewById(R.id.bt_collection);
        //启用javaScript
        final WebSettings webSettings = webview.getSettings();
        // JavaScript is on for the intro HTML, while file access is turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);//不使用宽视口
        webSettings.setAllowFileAccess(false);//禁止访问文件
        webSettings.setBuiltInZoomControls(false);//不支持缩放
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);//设置字体大小
        tv_nature = (TextView) findViewById(R.id.tv_nature);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_scale = (TextView) findViewById(R.id.tv_scale);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        img_head = (ImageView) findViewById(R.id.img_head);
    }

    @Override
    protected void initData() {
        Glide.with(mContext).load(mCb.logo).placeholder(R.drawable.icon_loading).
                error(R.drawable.icon_loading).into(img_head);
        tv_name.setText(mCb.agencyName);
        tv_fan.setText(mCb.collect);
        tv_nature.setText(mCb.nature);
        tv_industry.setText(mCb.industry);
        tv_scale.setText(mCb.size);
        tv_phone.setText(mCb.phone);
        tv_address.setText(mCb.address);
        // Only "1" restyles the button as favorited; for any other value the button keeps its
        // layout style.
        if (mCb.isCollect.equals("1")) {
            bt_collection.setTextColor(getResources().getColor(R.color.orangered));
            bt_collection.setBackgroundResource(R.drawable.bg_btn_orange_radius);
        }
        mLatitude = mCb.latitude;
        mLongitude = mCb.longitude;
        //封装数据，在webview显示
        webview.loadDataWithBaseURL(null, mCb.intro, "text/html", "UTF-8", null);
        // Built once from the shop's own id and sent again on every tap.
        mAddCollectionPostApi = new AddCollectionPostApi(mCb.id, "10");
    }

    @Override
    public void onNext(String result, String method) {
        //解析数据
        if (method.equals(mAddCollectionPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int status = obj.optInt("status");
                String showMessage = obj.optString("showMessage");
                if (status == 1) {
                    ToastShow.getInstance(mContext).show(showMessage);
                    // The message text decides the new state: exactly "收藏成功" turns the button
                    // orange and sets isCollect "1"; any other status-1 message turns it grey and
                    // sets "0".
                    if (showMessage.equals("收藏成功")) {
                        bt_collection.setTextColor(getResources().getColor(R.color.orangered));
                        bt_collection.setBackgroundResource(R.drawable.bg_btn_orange_radius);
                        mCb.isCollect = "1";
                        // The action matches the filter in ShopHolderActivity.regReceiver, and the
                        // "isCollect" extra carries the same "0"/"1" value that receiver compares.
                        mIntent = new Intent("refresh_shop_col");
                        mIntent.putExtra("isCollect", "1");
                        sendBroadcast(mIntent);
                    } else {
                        bt_collection.setTextColor(getResources().getColor(R.color.grey4));
                        bt_collection.setBackgroundResource(R.drawable.bg_btn_grey4_radius);
                        mCb.isCollect = "0";
                        mIntent = new Intent("refresh_shop_col");
                        mIntent.putExtra("isCollect", "0");
                        sendBroadcast(mIntent);
                    }
                } else {
                    ToastShow.getInstance(mContext).show(showMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onError(ApiException e) {
        // Any failed request shows the JSON error toast; mCb and the button are not changed.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.bt_collection:
                mHttpManager.doHttpDeal(mAddCollectionPostApi);
                break;
            case R.id.img_phone:
                if (!TextUtils.isEmpty(mCb.phone)) {
                    // ACTION_DIAL only opens the dialer with the number filled in.
                    mIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mCb.phone));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                } else {
                    ToastShow.getInstance(mContext).show("没有联系方式");
                }
                break;
            case R.id.img_address:
                // Navigation needs the shop's coordinates and the own position saved in preferences.
                if (!TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude)
                        && !TextUtils.isEmpty(PreferenceUtil.readStr(mContext, "latitude"))
                        && !TextUtils.isEmpty(PreferenceUtil.readStr(mContext, "longitude"))) {
                    startNavi();
                } else {
                    ToastShow.getInstance(mContext).show("抱歉，没有坐标不能定位");
                }
                break;
        }
    }

    /**
     * The start point is the position saved in preferences under "latitude" and "longitude". The
     * caller checks that both points are there.
     */
    public void startNavi() {
        // Each stored string must parse as a decimal number such as "30.5"; Double.parseDouble
        // throws on any other non-empty text.
        LatLng pt1 = new LatLng(Double.parseDouble(PreferenceUtil.readStr(mContext, "latitude")
        ), Double.parseDouble(PreferenceUtil.readStr(mContext, "longitude")));
        LatLng pt2 = new LatLng(Double.parseDouble(mLatitude)
        , Double.parseDouble(mLongitude));
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2)
                .startName("所在位置").endName("目的地");

        try {
            // The SDK throws BaiduMapAppNotSupportNaviException when the map app is missing or
            // cannot navigate; that case falls through to the install prompt.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showDialog();
        }
    }

    /**
     * Confirming dismisses the dialog and calls OpenClientUtil.getLatestBaiduMapApp to get the map
     * app; cancelling only dismisses.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OpenClientUtil.getLatestBaiduMapApp(ShopIntroActivity.this);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
