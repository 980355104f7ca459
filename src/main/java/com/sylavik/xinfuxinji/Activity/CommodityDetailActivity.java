/*
 * Shows one product's detail screen and lets the user pick a spec, add it to the cart, buy it, ask
 * about it, share it or collect it. onCreate reads the product id and category value from the
 * intent, builds the views, then initData sends the detail request. Its JSON answer reaches
 * onNext, which fills the shop block, prices, HTML description, comments, image carousel and spec
 * chooser. The parsed CommodityBean cb is the shared state that most click handlers and popup
 * callbacks read. The spec tags set choosePosition, mGoodsmdf and each spec's own count, which
 * then feed the cart request and the buy-now order. Every network answer comes back through the
 * one onNext, which tells them apart by comparing the method string with each API object's
 * getMethod().
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Adapter.AttrAdapter;
import com.sylavik.xinfuxinji.Adapter.CommodityCommentAdapter;
import com.sylavik.xinfuxinji.Adapter.ImagePagerAdapter;
import com.sylavik.xinfuxinji.Bean.CommodityBean;
import com.sylavik.xinfuxinji.Bean.CommodityCommentBean;
import com.sylavik.xinfuxinji.Bean.ShopCarCommodityBean;
import com.sylavik.xinfuxinji.Entity.api.AddCollectionPostApi;
import com.sylavik.xinfuxinji.Entity.api.AddShopCarPostApi;
import com.sylavik.xinfuxinji.Entity.api.CommodityDetailPostApi;
import com.sylavik.xinfuxinji.Entity.api.GetAddInquirePostApi;
import com.sylavik.xinfuxinji.Entity.api.SharePostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.DoubleUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.Util.WindowUtil;
import com.sylavik.xinfuxinji.View.AutoScrollView.AutoScrollViewPager;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.View.BaseScrollView;
import com.sylavik.xinfuxinji.View.WordWrapView;
import com.sylavik.xinfuxinji.View.dialog.AdvisoryDialog;
import com.sylavik.xinfuxinji.View.popupwindow.PopupWindow;
import com.sylavik.xinfuxinji.impl.PagerClickCallback;
import com.sylavik.xinfuxinji.impl.PopWindowCallback;
import com.sylavik.xinfuxinji.impl.ScrollViewListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button here and as the HttpOnNextListener given to
 * HttpManager, so it receives both user taps and server answers.
 */
public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {

    private final String TAG = CommodityDetailActivity.class.getSimpleName();

    /**
     * Product id from the intent extra "id"; it goes into the detail request and the inquiry
     * request.
     */
    private String id;
    private String mMdf;// 类目MDF
    private ImageButton mBtn_right;
    /**
     * Each API object is built once in initData and reused: its fields are set just before each
     * doHttpDeal, and its getMethod() value is what onNext matches to know which answer arrived.
     */
    private CommodityDetailPostApi mCommodityDetailPostApi;
    private AddShopCarPostApi mAddShopCarPostApi;
    private AddCollectionPostApi mAddCollectionPostApi;
    private GetAddInquirePostApi mGetAddInquirePostApi;
    private SharePostApi mSharePostApi;

    /**
     * Kept in a field so the dialog's own callbacks can dismiss it after confirm or cancel.
     */
    private AdvisoryDialog mDialog;

    private WebView webview;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_old_price;
    private TextView tv_type;
    private TextView tv_comment_count;
    private TextView tv_shopname;
    private TextView bt_shop;
    private TextView tv_shopeva;
    private TextView tv_logeva;
    private TextView tv_serviceeva;
    private LinearLayout lin_cmment_hit;
    private LinearLayout lin_cmment_more;
    private BaseListView listview;
    private TextView tv_name_in;
    private TextView tv_oldprice_in;
    private TextView tv_price_in;
    private TextView tv_count_in;
    /**
     * Holds one tag view per entry of cb.subList, added by initType.
     */
    private WordWrapView wrapview_in;
    private TextView tv_type_label1;
    private ListView listview_in;

    private ImageView iv_head;

    private AutoScrollViewPager auto_pager;
    private ImageView btn_close_in;
    private TextView btn_close_in2;
    private ImageView btn_dec_in;
    private ImageView btn_add_in;
    private ImageView img_head_in;

    /**
     * Spec tag views in cb.subList order, so index i here, the tag stored on the view and
     * cb.subList index i all refer to the same spec.
     */
    private List<TextView> typetvlist = new ArrayList<>();
    /**
     * The same list object is handed to the comment adapter, so it is refilled in place rather
     * than replaced, and the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<CommodityCommentBean> ccblist = new ArrayList<>();

    private CommodityCommentAdapter adapter;

    /**
     * Null until the detail request returns status 1; handlers that read it either check for null
     * first or assume it is loaded.
     */
    private CommodityBean cb;

    /**
     * Copied from cb when the detail arrives and sent as mainGoodsMdf in the cart request.
     */
    private String mMainGoodsMdf;
    /**
     * The mdf of the currently selected spec, set each time a spec tag is tapped, including the
     * default tap in initType.
     */
    private String mGoodsmdf;

    private String mAttr_name;

    /**
     * Index into cb.subList of the chosen spec; it starts at 0 and is set again by every spec tag
     * tap, and the quantity buttons and buy-now read it.
     */
    private int choosePosition = 0;
    private LinearLayout lin_dot;
    private ImagePagerAdapter imageAdapter;
    /**
     * Carousel image URLs, shared with ImagePagerAdapter; dotList holds one indicator dot per
     * image in the same order.
     */
    private List<String> imgAddList = new ArrayList<>();
    private List<ImageView> dotList = new ArrayList<>();

    private RelativeLayout btn_type;
    private RelativeLayout btn_attr;
    private RelativeLayout rel_type;
    private RelativeLayout rel_attr;
    /**
     * Becomes true the first time the spec sheet is opened; cart and buy-now refuse to proceed and
     * open the sheet instead until it is true.
     */
    private boolean isOpen = false;
    private ImageView bt_top;
    private RelativeLayout rel_img;
    private BaseScrollView bsv;
    private AttrAdapter attrAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout before initView so its findViewById calls can find the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);

        // 获取传过来的ID
        id = getIntent().getStringExtra("id");
        // 获取传过来的已选类目MDF
        mMdf = getIntent().getStringExtra("MDF");

        // The HttpManager must exist before initData, because initData immediately sends the
        // detail request through it.
        mHttpManager = HttpManager.getInstance(CommodityDetailActivity.this, this);
        // initView runs before initData because initData attaches the comment adapter to the
        // listview found here.
        initView();
        initData();

    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "商品详情");

        mBtn_right = (ImageButton) findViewById(R.id.btn_right);
        mBtn_right.setVisibility(View.VISIBLE);
        mBtn_right.setImageResource(R.drawable.more_icon);
        mBtn_right.setOnClickListener(this);

        setOnClick(R.id.btn_left, this);
        setOnClick(R.id.btn_join_cart, this);
        setOnClick(R.id.btn_buy, this);
        setOnClick(R.id.btn_consult, this);
        setOnClick(R.id.btn_shop, this);
        setOnClick(R.id.bt_phone, this);
        setOnClick(R.id.bt_top, this);

        btn_type = (RelativeLayout) findViewById(R.id.btn_type);
        btn_type.setOnClickListener(this);
        btn_attr = (RelativeLayout) findViewById(R.id.btn_attr);
        btn_attr.setOnClickListener(this);
        setOnClick(R.id.btn_add_in, this);
        setOnClick(R.id.btn_dec_in, this);
        bt_top = (ImageView) findViewById(R.id.bt_top);
        bt_top.setVisibility(View.GONE);

        bsv = (BaseScrollView) findViewById(R.id.bsv);
        // The back-to-top button is shown only once the page has scrolled past one screen height;
        // on a 1920 px tall screen, y = 2000 shows it and y = 1500 hides it.
        bsv.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(BaseScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y > Constant.mScreenHeight) {
                    bt_top.setVisibility(View.VISIBLE);
                } else {
                    bt_top.setVisibility(View.GONE);
                }
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        // Draws a line through the market price so it reads as the old price.
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);

        listview = (BaseListView) findViewById(R.id.listview);
        lin_cmment_hit = (LinearLayout) findViewById(R.id.lin_cmment_hit);
        lin_cmment_more = (LinearLayout) findViewById(R.id.lin_cmment_more);
        lin_cmment_more.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        // Links tapped inside the description load in this same WebView; returning true keeps the
        // system from handing them to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The description HTML is loaded with these settings once the detail answer arrives.
        WebSettings webSettings = webview.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // 关闭webview的密码保存提醒功能
        webSettings.setSavePassword(false);
        // 允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        // 不显示缩放控件
        webSettings.setBuiltInZoomControls(false);

        // 取消缓存
        webSettings.setAppCacheEnabled(false);

        rel_type = (RelativeLayout) findViewById(R.id.rel_type);
        rel_type.setOnClickListener(this);
        img_head_in = (ImageView) findViewById(R.id.img_head_in);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        btn_close_in = (ImageView) findViewById(R.id.btn_close_in);
        btn_close_in.setOnClickListener(this);
        btn_dec_in = (ImageView) findViewById(R.id.btn_dec_in);
        btn_dec_in.setOnClickListener(this);
        btn_add_in = (ImageView) findViewById(R.id.btn_add_in);
        btn_add_in.setOnClickListener(this);
        tv_name_in = (TextView) findViewById(R.id.tv_name_in);
        tv_oldprice_in = (TextView) findViewById(R.id.tv_oldprice_in);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        bt_shop = (TextView) findViewById(R.id.bt_shop);
        bt_shop.setOnClickListener(this);
        tv_shopeva = (TextView) findViewById(R.id.tv_shopeva);
        tv_serviceeva = (TextView) findViewById(R.id.tv_serviceeva);
        tv_logeva = (TextView) findViewById(R.id.tv_logeva);
        tv_price_in = (TextView) findViewById(R.id.tv_price_in);
        tv_count_in = (TextView) findViewById(R.id.tv_count_in);
        wrapview_in = (WordWrapView) findViewById(R.id.wrapview_in);
        tv_type_label1 = (TextView) findViewById(R.id.tv_type_label1);

        rel_attr = (RelativeLayout) findViewById(R.id.rel_attr);
        rel_attr.setOnClickListener(this);
        listview_in = (ListView) findViewById(R.id.listview_in);

        /** viewpager部分 */
        auto_pager = (AutoScrollViewPager) findViewById(R.id.auto_pager);

        // 根据分辨率设置viewpager的高度
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) auto_pager.getLayoutParams();
        p.width = Constant.mScreenWidth;
        // The carousel is two fifths of the screen height, with integer division first: 1920 / 5 =
        // 384, times 2 = 768 px, while 1919 gives 383 * 2 = 766.
        p.height = Constant.mScreenHeight / 5 * 2;
        auto_pager.setLayoutParams(p);

        lin_dot = (LinearLayout) findViewById(R.id.lin_dot);
        rel_img = (RelativeLayout) findViewById(R.id.rel_img);

        // Must run after auto_pager is found, since it attaches the adapter and page listener to
        // it.
        initViewPager();
        setOnClick(R.id.btn_close_in2, this);

    }

    @Override
    protected void initData() {
        // The adapter is attached before the request goes out, so the answer only has to refill
        // ccblist and notify.
        adapter = new CommodityCommentAdapter(mContext, ccblist);
        listview.setAdapter(adapter);
        // 商品详情接口
        mCommodityDetailPostApi = new CommodityDetailPostApi(id, mMdf);
        // Only the detail request is sent at start; the other API objects below are created with
        // blank fields that the click handlers fill in before sending.
        mHttpManager.doHttpDeal(mCommodityDetailPostApi);

        // 加入购物车
        mAddShopCarPostApi = new AddShopCarPostApi("", "", "");

        // 添加收藏
        mAddCollectionPostApi = new AddCollectionPostApi("", "20");

        // 添加询价
        mGetAddInquirePostApi = new GetAddInquirePostApi(id, "");

        // 分享
        mSharePostApi = new SharePostApi("30", "");

    }

    @Override
    public void onNext(String result, String method) {
        String message;
        if (method.equals(mCommodityDetailPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                message = obj.optString("showMessage");

                if (code == 1) {
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    // A TypeToken for a single CommodityBean, so Gson maps the "data" string to
                    // one object.
                    Type listtype = new TypeToken<CommodityBean>() {
                    }.getType();
                    // From here on cb is set. Until then the click handlers and popup callbacks
                    // that read cb do nothing.
                    cb = gson.fromJson(data, listtype);

                    // 店铺名称
                    tv_shopname.setText(cb.shopDetail.agencyName);

                    // 店铺头像
                    Glide.with(mContext).load(cb.shopDetail.logo).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv_head);

                    // 评价，为空时显示0
                    if (cb.shopDetail.goodsScore != null) {
                        // Any score that is null in the answer is shown as "0".
                        tv_shopeva.setText(cb.shopDetail.goodsScore);
                    } else {
                        tv_shopeva.setText("0");
                    }
                    if (cb.shopDetail.serviceScore != null) {
                        tv_serviceeva.setText(cb.shopDetail.serviceScore);
                    } else {
                        tv_serviceeva.setText("0");
                    }
                    if (cb.shopDetail.deliveryScore != null) {
                        tv_logeva.setText(cb.shopDetail.deliveryScore);
                    } else {
                        tv_logeva.setText("0");
                    }

                    // Saved separately because the cart request reads this field, not cb.
                    mMainGoodsMdf = cb.mainGoodsMdf;
                    // 加载图文详情
                    webview.loadDataWithBaseURL(null, cb.details, "text/html", "UTF-8", null);

                    tv_name.setText(cb.goodsName);

                    // 已选规格
                    tv_name_in.setText("已选" + cb.subList.get(0).avalue);

                    tv_price.setText("￥" + DoubleUtil.formatPrice(cb.price));
                    tv_old_price.setText("￥" + DoubleUtil.formatPrice(cb.marcketPrice));

                    // The first spec's attribute name labels the chooser, so all specs are shown
                    // under that one label.
                    mAttr_name = cb.subList.get(0).attr_name;
                    tv_type_label1.setText(mAttr_name); // 显示是 规格还是数量

                    tv_comment_count.setText("(" + cb.commentCount + ")");

                    // Needs cb already set, since it builds one tag per cb.subList entry and
                    // selects the first.
                    initType();

                    // 评论
                    ccblist.clear();
                    // ccblist stays the list the adapter was given; an empty list shows the
                    // no-comments hint and hides the more link.
                    ccblist.addAll(cb.goodComments);
                    if (ccblist.size() == 0) {
                        lin_cmment_hit.setVisibility(View.VISIBLE);
                        lin_cmment_more.setVisibility(View.GONE);
                    } else {
                        lin_cmment_hit.setVisibility(View.GONE);
                        lin_cmment_more.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();

                    // For example, "a.jpg,b.jpg,c.jpg" gives three URLs, three pager images and
                    // three dots.
                    String[] imgs = cb.roundPic.split(",");// 轮播图以,分隔
                    for (int i = 0; i < imgs.length; i++) {
                        // Each image also gets an indicator dot with the unselected drawable; the
                        // first is switched to the selected one below.
                        imgAddList.add(i, imgs[i]);
                        ImageView img = new ImageView(mContext);
                        img.setPadding(5, 0, 5, 0);
                        img.setImageResource(R.drawable.tb1);
                        lin_dot.addView(img);
                        dotList.add(img);
                    }
                    // With a single image, swiping is turned off.
                    if (imgAddList.size() == 1) {// 只有一张图时禁止滑动
                        auto_pager.setNoScroll(true);
                    }
                    // The first dot is marked selected; two or more images start auto scroll, and
                    // exactly one stops it and hides the dot row.
                    if (dotList.size() > 0) {
                        dotList.get(0).setImageResource(R.drawable.tb2);
                        rel_img.setVisibility(View.VISIBLE);
                        if (dotList.size() > 1) {
                            auto_pager.startAutoScroll();
                        } else {
                            auto_pager.stopAutoScroll();
                            lin_dot.setVisibility(View.GONE);
                        }
                    } else {
                        rel_img.setVisibility(View.GONE);

                    }

                    // 商品属性
                    attrAdapter = new AttrAdapter(mContext, cb.attrValue);
                    // Fills the attribute sheet with the product's attribute values.
                    listview_in.setAdapter(attrAdapter);

                    // Notified after imgAddList is filled, so the pager rebuilds its pages from
                    // the new URLs.
                    imageAdapter.notifyDataSetChanged();
                } else {

                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
        // 加入购物车
        if (method.equals(mAddShopCarPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                message = obj.optString("showMessage");
                // On success a "refresh_shopcar" broadcast goes out so any registered receiver can
                // reload the cart.
                if (code == 1) {
                    ToastShow.getInstance(mContext).show("已加入购物车");
                    Intent intent = new Intent("refresh_shopcar");
                    sendBroadcast(intent);
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }

        // 添加收藏
        if (method.equals(mAddCollectionPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message2 = obj.optString("showMessage");
                // The server's message is shown whether the collect succeeded or not.
                if (code == 1) {
                    ToastShow.getInstance(mContext).show(message2);
                } else {
                    ToastShow.getInstance(mContext).show(message2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }

        // 添加询价
        if (method.equals(mGetAddInquirePostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message2 = obj.optString("showMessage");
                // Success shows a fixed confirmation; failure shows the server's message.
                if (code == 1) {
                    ToastShow.getInstance(mContext).show("发送成功");
                } else {
                    ToastShow.getInstance(mContext).show(message2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }

        // 分享
        if (method.equals(mSharePostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message2 = obj.optString("showMessage");
                if (code == 1) {
                    // The answer's data object gives the share link, description and thumbnail
                    // URL, while the title comes from the loaded product name.
                    JSONObject data = obj.optJSONObject("data");
                    UMWeb web = new UMWeb(data.optString("share_url"));
                    web.setTitle(cb.goodsName);// 标题
                    web.setDescription(data.optString("title"));// 描述
                    UMImage imgs = new UMImage(this, data.optString("pic"));
                    web.setThumb(imgs);
                    // Opens the share panel with five target platforms; the outcome is reported to
                    // umShareListener.
                    new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS).setCallback(umShareListener).open();
                } else {
                    ToastShow.getInstance(mContext).show(message2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        // Any failed request, whichever it was, ends in the same json_error toast.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        // One switch covers every clickable view registered in initView; buttons that read cb
        // break out early when it is still null.
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.bt_shop: // 店铺介绍
                if (cb == null) break;
                // The shop name button and the enter-shop button both open ShopHolderActivity with
                // the shop id.
                mIntent = new Intent(mContext, ShopHolderActivity.class);
                mIntent.putExtra("id", cb.shopDetail.id);
                startActivity(mIntent);
                break;
            case R.id.btn_right: // 弹出popWindow
                getPopWindow();
                break;
            case R.id.btn_consult: // 询价
                // Confirming the dialog puts the typed text into the inquiry request, whose
                // product id was set in initData, and sends it.
                mDialog = new AdvisoryDialog(mContext, new AdvisoryDialog.CommentCallback() {
                    @Override
                    public void onCancel() {
                        mDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(String message) {
                        mGetAddInquirePostApi.content = message;
                        mHttpManager.doHttpDeal(mGetAddInquirePostApi);
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
                break;
            case R.id.btn_shop: // 到店铺内
                if (cb != null) {
                    mIntent = new Intent(mContext, ShopHolderActivity.class);
                    mIntent.putExtra("id", cb.shopDetail.id);// 店铺id
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_join_cart: // 加入购物车
                // The spec sheet must have been opened once (isOpen): the first tap only opens it
                // through btn_type and stops, and a later tap closes the sheet and sends the
                // request.
                if (isLogin()) {
                    if (rel_attr.getVisibility() == View.VISIBLE) {
                        rel_attr.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
                        rel_attr.setVisibility(View.GONE);
                    }
                    if (!isOpen) {
                        ToastShow.getInstance(mContext).show("请选择规格和商品数量");
                        btn_type.performClick();
                        break;
                    }

                    // 选择完成后收起规格选择
                    if (rel_type.getVisibility() == View.VISIBLE) {
                        rel_type.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
                        rel_type.setVisibility(View.GONE);
                    }

                    mAddShopCarPostApi.mainGoodsMdf = mMainGoodsMdf;
                    mAddShopCarPostApi.subGoodsMdf = mGoodsmdf;
                    // The quantity is taken from the count text, which mirrors the chosen spec's
                    // count in cb.subList.
                    mAddShopCarPostApi.quantity = tv_count_in.getText().toString();
                    mHttpManager.doHttpDeal(mAddShopCarPostApi);
                }

                break;

            case R.id.btn_buy: // 立刻购买
                if (cb == null) break;
                if (isLogin()) {

                    if (rel_attr.getVisibility() == View.VISIBLE) {
                        rel_attr.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
                        rel_attr.setVisibility(View.GONE);
                    }

                    if (!isOpen) {
                        ToastShow.getInstance(mContext).show("请选择规格和商品数量");
                        btn_type.performClick();
                        break;
                    }
                    // 选择完成后收起规格选择
                    if (rel_type.getVisibility() == View.VISIBLE) {
                        rel_type.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
                        rel_type.setVisibility(View.GONE);
                    }

                    // Builds a one-item order from the chosen spec and stores it with
                    // Constant.setSccblist before PlaceOrderActivity is started.
                    ShopCarCommodityBean sccb = new ShopCarCommodityBean();
                    sccb.goodsId = cb.id;
                    sccb.mainGoodsMdf = cb.mainGoodsMdf;
                    sccb.subGoodsMdf = cb.subList.get(choosePosition).mdf;
                    sccb.attrValue = cb.subList.get(choosePosition).avalue; // 属性值
                    sccb.attrName = cb.subList.get(choosePosition).attr_name; // 属性
                    sccb.img = cb.subList.get(choosePosition).pic;
                    sccb.quantity = cb.subList.get(choosePosition).count;
                    sccb.goodsName = cb.goodsName;
                    sccb.companyName = cb.shopDetail.agencyName;
                    // promotion_price is a string here and must hold a number for parseDouble.
                    sccb.goodsprice = Double.parseDouble(cb.subList.get(choosePosition).promotion_price);

                    List<ShopCarCommodityBean> sccblist = new ArrayList<>();
                    sccblist.add(sccb);

                    Constant.setSccblist(sccblist);

                    mIntent = new Intent(mContext, PlaceOrderActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_attr:
                rel_attr.setVisibility(View.VISIBLE);
                rel_attr.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
                break;
            case R.id.btn_type:
                // Opening the spec sheet is what unlocks cart and buy-now.
                isOpen = true;
                rel_type.setVisibility(View.VISIBLE);
                rel_type.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
                break;
            case R.id.lin_cmment_more: // 点击进入评论详情
                mIntent = new Intent(mContext, CommodityCommentActivity.class);
                mIntent.putExtra("mdf", cb.mainGoodsMdf);
                startActivity(mIntent);
                break;
            case R.id.bt_phone:
                if (cb == null) break;
                if (!TextUtils.isEmpty(cb.shopDetail.phone)) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cb.shopDetail.phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastShow.getInstance(mContext).show("没有联系方式");
                }
                break;
            case R.id.bt_top:
                // Scrolls the page back to its top.
                bsv.fullScroll(ScrollView.FOCUS_UP);
                break;

            case R.id.rel_attr: // 点击弹窗外部关闭
                // Tapping the dimmed area around the attribute sheet closes it.
                if (rel_attr.getVisibility() == View.VISIBLE) {
                    rel_attr.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
                    rel_attr.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_dec_in: // 减少数量
                if (cb == null) break;
                // The count never drops below 1: a count of 2 becomes 1, and a count of 1 stays 1.
                if (cb.subList.get(choosePosition).count > 1) {
                    cb.subList.get(choosePosition).count--;
                    tv_count_in.setText("" + cb.subList.get(choosePosition).count);
                }
                break;
            case R.id.btn_add_in: // 增加数量
                if (cb == null) break;
                // 判断库存
                if (cb.subList.get(choosePosition).count < cb.subList.get(choosePosition).amount) {
                    cb.subList.get(choosePosition).count++;
                    tv_count_in.setText("" + cb.subList.get(choosePosition).count);
                } else {
                    ToastShow.getInstance(mContext).show("库存不足");
                }
                break;
            case R.id.btn_close_in2:
                if (rel_attr.getVisibility() == View.VISIBLE) {
                    rel_attr.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
                    rel_attr.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_close_in: // 关闭
                rel_type.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
                rel_type.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Reports the share outcome as a toast naming the platform; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            Toast.makeText(CommodityDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CommodityDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommodityDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so the share SDK receives the answers of the
        // platform screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    // 规格数量选择器标签
    private void initType() {
        // Each spec gets a tag whose tag object is its index. Tapping one highlights it, greys the
        // others, and updates price, stock, count and image from that spec. Because counts are
        // stored per spec in cb.subList, switching specs shows each spec's own count.
        typetvlist.clear();
        for (int i = 0; i < cb.subList.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tv, null);
            tv.setText(cb.subList.get(i).avalue);
            tv.setBackgroundResource(R.drawable.bg_btn_grey4_radius);
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index stored by setTag picks the spec; the loop highlights only that
                    // one.
                    int position = (int) v.getTag();
                    // 规格数量联动
                    for (int i = 0; i < typetvlist.size(); i++) {
                        if (i == position) {
                            choosePosition = i;
                            mGoodsmdf = cb.subList.get(position).mdf;// 规格MDF
                            tv_name_in.setText("已选: " + cb.subList.get(position).avalue);// 规格值
                            typetvlist.get(i).setBackgroundResource(R.drawable.bg_btn_orange_radius);
                            tv_price_in.setText("￥" + DoubleUtil.formatPrice(cb.subList.get(i).promotion_price));
                            tv_oldprice_in.setText("库存" + cb.subList.get(i).amount + "件");
                            tv_count_in.setText("" + cb.subList.get(i).count);
                            Glide.with(mContext).load(cb.subList.get(i).pic).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img_head_in);
                        } else {
                            typetvlist.get(i).setBackgroundResource(R.drawable.classify61);
                        }
                    }
                }
            });
            typetvlist.add(tv);
            wrapview_in.addView(tv);
        }
        // Selects the first spec up front so choosePosition, mGoodsmdf and the sheet's price,
        // stock and count are set before the user taps; this needs a non-empty subList.
        typetvlist.get(0).performClick();// 设置第一个默认选择
    }


    // 初始化viewpager
    private void initViewPager() {
        // The adapter loops without end, so page positions can exceed the image count and are
        // reduced with modulo.
        imageAdapter = new ImagePagerAdapter(mContext, imgAddList, R.drawable.icon_loading, new PagerClickCallback() {
            @Override
            public void onClick(int position) {
                if (cb != null) {
                    if (!TextUtils.isEmpty(cb.roundPic)) {
                        mIntent = new Intent(mContext, MyImagePreviewActivity.class);
                        // For example, with 3 images, page position 7 opens preview image 7 % 3 =
                        // 1.
                        mIntent.putExtra("position", position % imgAddList.size());
                        mIntent.putExtra("img", cb.roundPic);

                        startActivity(mIntent);
                    }

                }

            }
        }).setInfiniteLoop(true);
        auto_pager.setAdapter(imageAdapter);

        /** 设置图片滚动监听 */
        auto_pager.setOnPageChangeListener(new MyOnPageChangeListener());
        /** 设置图片自动滚动 */
        auto_pager.setInterval(5000);
        auto_pager.startAutoScroll();

        auto_pager.setAutoScrollDurationFactor(5);
        // Starts on the first page; imgAddList is still empty until the detail answer fills it and
        // the adapter is notified.
        auto_pager.setCurrentItem(0);
    }

    /**
     * Keeps the dot row in step with the looping pager.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 更新指示点
            for (int i = 0; i < dotList.size(); i++) {
                // The looped position is mapped to a dot by modulo: with 4 images, position 9
                // highlights dot 1.
                if (position % imgAddList.size() == i) {
                    dotList.get(i).setImageResource(R.drawable.tb2);
                } else {
                    dotList.get(i).setImageResource(R.drawable.tb1);
                }
            }
        }

    }

    /**
     * Hides the keyboard, then shows the share and collect menu under the right title button. The
     * window dims to 0.7 alpha while the menu is shown and goes back to full on dismiss.
     */
    public void getPopWindow() {
        // 隐藏输入法
        WindowUtil.hideSoftInputFromWindow(getCurrentFocus(), mContext);

        PopupWindow pop = new PopupWindow(mContext, new PopWindowCallback() {
            @Override
            public void onShareClickListener(View v) {
                // Needs cb: before the detail has loaded, a tap does nothing.
                if (cb == null) return;
                mSharePostApi.link_id = cb.id;
                mHttpManager.doHttpDeal(mSharePostApi);
            }

            @Override
            public void onCollectionClickListener(View v) {
                // Same guard as share: without a loaded product there is no id to collect.
                if (cb == null) return;
                mAddCollectionPostApi.linkId = cb.id;
                mHttpManager.doHttpDeal(mAddCollectionPostApi);
            }

            @Override
            public void onShow() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
            }

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.PopupAnimation);

        // Anchored just below the right title button.
        pop.showAsDropDown(findViewById(R.id.btn_right));

    }

    @Override
    public void onBackPressed() {
        // 先收起弹出的选择框
        if (rel_type.getVisibility() == View.VISIBLE) {
            rel_type.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
            rel_type.setVisibility(View.GONE);
        } else if (rel_attr.getVisibility() == View.VISIBLE) {
            rel_attr.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
            rel_attr.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onPause() {
        // A comma in roundPic means more than one image, which is the only case where auto scroll
        // was started.
        if (cb != null) {
            if (cb.roundPic != null) {
                if (cb.roundPic.contains(",")) {
                    auto_pager.stopAutoScroll();
                }
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto scroll after a 1000 ms delay, only when there is more than one image.
        if (imgAddList.size() > 1) {
            auto_pager.startAutoScroll(1000);
        }
    }

}
