/*
 * Shows one shop's page: a header filled from a shop-detail request, a three-tab area switched by
 * fragment replacement, a search box, a favorite toggle, and bottom buttons for the classify list,
 * the shop intro and dialing. onCreate reads the shop id from the intent. initView builds the
 * views and shows the first tab, initData creates both request objects and sends the detail
 * request, and regReceiver starts listening for favorite changes. Replies to both requests arrive
 * in onNext, which tells them apart by method name. The parsed CompanyBean cb is shared by the
 * header, the bottom buttons, the favorite handlers and the broadcast receiver, and stays null
 * until a detail reply with status 1.
 */
package com.sylavik.xinfuxinji.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Bean.CompanyBean;
import com.sylavik.xinfuxinji.Entity.api.AddCollectionPostApi;
import com.sylavik.xinfuxinji.Entity.api.ShopDetailPostApi;
import com.sylavik.xinfuxinji.Fragment.BaseFragment;
import com.sylavik.xinfuxinji.Fragment.ShopHomeFragment;
import com.sylavik.xinfuxinji.Fragment.ShopGoodsFragment;
import com.sylavik.xinfuxinji.Fragment.ShopActiveFragment;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.Widget.GlideRoundTransform;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view on the page, and as the HTTP listener, so
 * that one HttpManager delivers the replies of both requests to onNext and onError.
 */
public class ShopHolderActivity extends BaseFragmentActivity implements View.OnClickListener,
        HttpOnNextListener {
    private final String TAG = ShopHolderActivity.class.getSimpleName();

    private FrameLayout layout_main;
    private LinearLayout lin_bottom;
    /**
     * Shop id from the intent extra "id". It is passed to both requests, the three fragments, and
     * the search and classify intents.
     */
    private String id;
    /**
     * Null until a successful detail reply; after that, the favorite reply and the receiver only
     * update its isCollect field.
     */
    private CompanyBean cb;
    private EditText et_search;
    private ShopDetailPostApi mShopDetailPostApi;
    private ImageView img_head, iv_shoplogo, bt_collection;
    private TextView tv_name, tv_collectionnum, tv_menu1, tv_menu2, tv_menu4;
    private AddCollectionPostApi mAddCollectionPostApi;
    /**
     * Index 0 is the home tab, 1 the goods tab and 2 the active tab, matching btn_menu1, btn_menu2
     * and btn_menu4 in onClick; initFragment fills it once, before the first transaction.
     */
    private BaseFragment[] fragmentArray = new BaseFragment[3];
    private RelativeLayout btn_menu1, btn_menu2, btn_menu4;
    private ImageView img_menu1, img_menu2, img_menu4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_holder);
        // Read before initView, because initFragment inside initView hands this id to each
        // fragment.
        id = getIntent().getStringExtra("id");
        // initView must run before initData, since initView sets mHttpManager, which initData uses
        // to send the detail request.
        initView();
        initData();
        regReceiver();
    }

    @Override
    protected void initView() {
        // Registers this activity as the reply listener, so results of every doHttpDeal call here
        // come back through onNext or onError.
        mHttpManager = HttpManager.getInstance(this, this);
        setOnClick(R.id.btn_left, this);
        setOnClick(R.id.btn_bottom1, this);
        setOnClick(R.id.btn_bottom2, this);
        setOnClick(R.id.btn_bottom3, this);
        setOnClick(R.id.et_search,this);
        et_search= (EditText) findViewById(R.id.et_search);
        layout_main = (FrameLayout) findViewById(R.id.layout_main);
        img_head = (ImageView) findViewById(R.id.img_head);
        iv_shoplogo = (ImageView) findViewById(R.id.iv_shoplogo);
        bt_collection = (ImageView) findViewById(R.id.bt_collection);
        tv_name = (TextView) findViewById(R.id.tv_title);
        tv_collectionnum = (TextView) findViewById(R.id.tv_collectionnum);
        btn_menu1 = (RelativeLayout) findViewById(R.id.btn_menu1);
        btn_menu2 = (RelativeLayout) findViewById(R.id.btn_menu2);
        btn_menu4 = (RelativeLayout) findViewById(R.id.btn_menu4);
        bt_collection.setOnClickListener(this);
        btn_menu1.setOnClickListener(this);
        btn_menu2.setOnClickListener(this);
        btn_menu4.setOnClickListener(this);
        lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
        img_menu1 = (ImageView) findViewById(R.id.img_menu1);
        img_menu2 = (ImageView) findViewById(R.id.img_menu2);
        img_menu4 = (ImageView) findViewById(R.id.img_menu4);
        tv_menu1 = (TextView) findViewById(R.id.tv_menu1);
        tv_menu2 = (TextView) findViewById(R.id.tv_menu2);
        tv_menu4 = (TextView) findViewById(R.id.tv_menu4);
        // Must come before the transaction below, which reads fragmentArray[0].
        initFragment();
        // fm is kept so that tab switches in onClick can open their own transactions.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.layout_main, fragmentArray[0], fragmentArray[0].getTag());
        ft.commit();
        // Highlights the first tab to match the fragment just placed in layout_main.
        check(1);

        // The cursor stays hidden until the box is tapped; the listener below turns it on.
        et_search.setCursorVisible(false);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setCursorVisible(true);
            }
        });
        // Only the keyboard's search action is handled; returning false for any other action
        // leaves it to the default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //搜索功能在这里实现
                boolean flag=false;
                //判断是否是“搜索”键
                if(actionId==EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method reports itself active,
                    // before the next screen opens.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    }
              // The search is scoped to this shop through its id, so it works before the detail
              // reply too.
              intent=new Intent(context,ShopclassifyCommodityActivity.class);
                    // An empty box still starts the search with an empty keyword; "id" is set
                    // empty so the target gets no classify id, only the shop id.
                    intent.putExtra("keyword",et_search.getText().toString());
                    intent.putExtra("shopid",id);
                    intent.putExtra("title","搜索");
                    intent.putExtra("id","");
                    startActivity(intent);
                    // Cleared after launching, so the box is blank when the user comes back.
                    et_search.setText("");
                    flag=true;
                }
                return flag;
            }
        });
    }

    @Override
    protected void initData() {
        // Built once and sent again on every tap of the favorite button; the reply message, not
        // the request, tells whether the shop was added or removed.
        mAddCollectionPostApi = new AddCollectionPostApi(id, "10");
        mShopDetailPostApi = new ShopDetailPostApi(id);
        // Only the detail request is sent on start; its reply fills cb and the header.
        mHttpManager.doHttpDeal(mShopDetailPostApi);
    }

    /**
     * The two method checks are separate ifs; a reply matches at most one request, since each
     * request object has its own method.
     */
    @Override
    public void onNext(String result, String method) {
        String showMessage = "";
        //解析数据
        if (method.equals(mShopDetailPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                // optInt gives 0 when "status" is missing, so such a reply goes to the toast
                // branch like any non-1 status.
                int status = obj.optInt("status");
                showMessage = obj.optString("showMessage");
                if (status == 1) {
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<CompanyBean>() {
                    }.getType();
                    // TypeToken gives Gson the target type, so the "data" string is parsed
                    // straight into one CompanyBean.
                    cb = gson.fromJson(data, listtype);
                    // Values other than "0" and "1" leave the icon as it was.
                    if (cb.isCollect.equals("0")) {
                        bt_collection.setImageResource(R.drawable.collection1);
                    } else if (cb.isCollect.equals("1")) {
                        bt_collection.setImageResource(R.drawable.collection2);
                    }
                    tv_name.setText(cb.agencyName);
                    tv_collectionnum.setText(cb.collect);
                    // Logo goes round-cornered into img_head and the large photo into iv_shoplogo;
                    // the placeholder stays in place when a load fails.
                    Glide.with(context).load(cb.logo).placeholder(R.drawable.default_user_icon).
                            error(R.drawable.default_user_icon).transform(new GlideRoundTransform(context)).into(img_head);
                    Glide.with(context).load(cb.bigPhoto).placeholder(R.drawable.icon_loading).
                            error(R.drawable.icon_loading).into(iv_shoplogo);
                } else {
                    ToastShow.getInstance(context).show(showMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(context).show(R.string.json_error);
            }
        }
        //解析数据
        if (method.equals(mAddCollectionPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int status = obj.optInt("status");
                showMessage = obj.optString("showMessage");
                if (status == 1) {
                    if (showMessage.equals("收藏成功")) {
                        bt_collection.setImageResource(R.drawable.collection2);
                        // The favorite reply can arrive before the detail reply, when cb is still
                        // null; then only the icon changes.
                        if (cb != null) cb.isCollect = "1";
                        ToastShow.getInstance(context).show(showMessage);
                    } else {
                        bt_collection.setImageResource(R.drawable.collection1);
                        if (cb != null) cb.isCollect = "0";
                        ToastShow.getInstance(context).show(showMessage);
                    }
                } else {
                    ToastShow.getInstance(context).show(showMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(context).show(R.string.json_error);
            }
        }
    }

    /**
     * The same toast is shown for a failure of either request; cb and the views keep their state.
     */
    @Override
    public void onError(ApiException e) {
        ToastShow.getInstance(context).show(R.string.json_error);
    }

    //注册广播接收器，收藏改变后跟改收藏状态
    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_shop_col");
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * Takes the state sent by ShopIntroActivity after a toggle there, so this header matches
     * without a new request. Before the detail reply there is no cb to write into, and it is
     * ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (cb == null) return;
            cb.isCollect = intent.getStringExtra("isCollect");
            if (cb.isCollect.equals("0")) {//未收藏
                bt_collection.setImageResource(R.drawable.collection1);
            } else if (cb.isCollect.equals("1")) {//已收藏
                bt_collection.setImageResource(R.drawable.collection2);
            }
        }
    };

    /**
     * Each tab fragment gets the shop id and is created once; tab switches reuse these instances.
     */
    private void initFragment() {
        BaseFragment fragment1 = new ShopHomeFragment(id);
        BaseFragment fragment2 = new ShopGoodsFragment(id);
        BaseFragment fragment3 = new ShopActiveFragment(id);
        fragmentArray[0] = fragment1;
        fragmentArray[1] = fragment2;
        fragmentArray[2] = fragment3;
    }

    /**
     * Index 1 to 3 selects which tab gets the selected icon and orangered text while the other two
     * turn grey; any other value changes nothing.
     */
    private void check(int index) {
        switch (index) {
            case 1:
                img_menu1.setImageResource(R.drawable.shop_2);
                img_menu2.setImageResource(R.drawable.wares_1);
                img_menu4.setImageResource(R.drawable.inform_1);
                tv_menu1.setTextColor(getResources().getColor(R.color.orangered));
                tv_menu2.setTextColor(getResources().getColor(R.color.grey3));
                tv_menu4.setTextColor(getResources().getColor(R.color.grey3));
                break;
            case 2:
                img_menu1.setImageResource(R.drawable.shop_1);
                img_menu2.setImageResource(R.drawable.wares_2);
                img_menu4.setImageResource(R.drawable.inform_1);
                tv_menu1.setTextColor(getResources().getColor(R.color.grey3));
                tv_menu2.setTextColor(getResources().getColor(R.color.orangered));
                tv_menu4.setTextColor(getResources().getColor(R.color.grey3));
                break;
            case 3:
                img_menu1.setImageResource(R.drawable.shop_1);
                img_menu2.setImageResource(R.drawable.wares_1);
                img_menu4.setImageResource(R.drawable.inform_2);
                tv_menu1.setTextColor(getResources().getColor(R.color.grey3));
                tv_menu2.setTextColor(getResources().getColor(R.color.grey3));
                tv_menu4.setTextColor(getResources().getColor(R.color.orangered));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.bt_collection:
                //收藏
                mHttpManager.doHttpDeal(mAddCollectionPostApi);
                break;
            case R.id.btn_menu1:
                // Skips the switch when this tab is already showing, so tapping the current tab
                // does not replace it again.
                if (!fragmentArray[0].isVisible()) {
                    // A new transaction is begun for each switch, because the one committed
                    // earlier cannot be committed again.
                    ft = fm.beginTransaction();
                    ft.replace(R.id.layout_main, fragmentArray[0], fragmentArray[0].getTag());
                    ft.commit();
                    check(1);
                    // The bottom bar is visible only on the home tab; the goods and active tabs
                    // hide it.
                    lin_bottom.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_menu2:
                if (!fragmentArray[1].isVisible()) {
                    ft = fm.beginTransaction();
                    ft.replace(R.id.layout_main, fragmentArray[1], fragmentArray[1].getTag());
                    ft.commit();
                    check(2);
                    lin_bottom.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_menu4:
                if (!fragmentArray[2].isVisible()) {
                    ft = fm.beginTransaction();
                    ft.replace(R.id.layout_main, fragmentArray[2], fragmentArray[2].getTag());
                    ft.commit();
                    check(3);
                    lin_bottom.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_bottom1:
                // This button and the two below read cb: before the detail reply they do nothing.
                if (cb == null) break;
                intent = new Intent(context, CommodityClassifyActivity.class);
                // The classify id comes from the detail reply, which is why this button waits for
                // cb.
                intent.putExtra("id", cb.classifyId);
                intent.putExtra("shopid", id);
                startActivity(intent);
                break;
            case R.id.btn_bottom2:
                if (cb == null) break;
                intent = new Intent(ShopHolderActivity.this, ShopIntroActivity.class);
                Bundle bundle = new Bundle();
                // Passes the whole cb to the intro screen; a favorite change made there comes back
                // through the "refresh_shop_col" broadcast.
                bundle.putSerializable("cb", cb);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_bottom3:
                if (cb == null) break;
                // A null or empty phone shows the "no contact" toast instead of opening the
                // dialer.
                if (!TextUtils.isEmpty(cb.phone)) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + cb.phone));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                } else {
                    ToastShow.getInstance(context).show("没有联系方式");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with regReceiver, so the receiver no longer runs against this finished activity's
        // views.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
