/*
 * Builds the member-centre tab, which shows the user's name and avatar and offers a grid of
 * entries to order, collection, address and other screens. initView inflates the layout, caches
 * the views and routes every tap to onClick. Order, collection, question, address and settings
 * entries open only when isLogin() holds, while feedback, help and the dialer open regardless. The
 * user-info request is sent from initData when logged in, again from onStart, and from refresh;
 * onNext turns the reply into the name and avatar. onStart, onNext and refresh all read
 * mGetUserGetApi, so it must be built before they run.
 */
package com.sylavik.xinfuxinji.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Activity.MyActivity.AddressListActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.CollectionActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.FeedBackActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.HelperActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.LoginAndRegistActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.MyInquireActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.MyOrderActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.SettingActivity;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Entity.api.GetUserGetApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.Widget.GlideRoundTransform;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener, HttpOnNextListener {

    private final String TAG = MyFragment.class.getSimpleName();
    
    
    /**
     * Used only to hide the title bar's left button in initView.
     */
    private ImageButton mImageButton;

    // View
    private ImageView mBtn_right;

    /**
     * Every one of these shares this fragment as click listener; btnLogin also displays the user's
     * nickname or username once loaded.
     */
    private TextView btnLogin, btnPendingpay, btnRecevied, btnDeliver, btnComment, btnRefund, btnCollection, btnQuestion, btnAddress, btnFeedback, btnHelp, btnPhone, btnSet;

    private RelativeLayout relMyorder;

    private ImageView ivUserlogo;
    private TextView tvPhone;
    
    private GetUserGetApi mGetUserGetApi;
    
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied from a
        // container.
        view = inflater.inflate(R.layout.fragment_my, null);
        // Passing this fragment as listener is what sends replies back to onNext and onError.
        mHttpManager = HttpManager.getInstance(this, this);

        mImageButton = (ImageButton) view.findViewById(R.id.btn_left);
        mImageButton.setVisibility(View.GONE);
        setText(R.id.tv_title, "会员");
        
        // 个人中心
        ivUserlogo =(ImageView) view.findViewById(R.id.iv_userlogo);
        ivUserlogo.setOnClickListener(this);

        // 我的订单
        btnLogin = (TextView) view.findViewById(R.id.btn_login);
        relMyorder = (RelativeLayout) view.findViewById(R.id.rel_myorder);
        btnPendingpay = (TextView) view.findViewById(R.id.btn_pendingpay);
        btnRecevied = (TextView) view.findViewById(R.id.btn_recevied);
        btnDeliver = (TextView) view.findViewById(R.id.btn_deliver);
        btnComment = (TextView) view.findViewById(R.id.btn_comment);
        btnRefund = (TextView) view.findViewById(R.id.btn_refund);
        // 我的收藏
        btnCollection = (TextView) view.findViewById(R.id.btn_collection);
        // 我的问答
        btnQuestion = (TextView) view.findViewById(R.id.btn_question);
        // 地址管理
        btnAddress = (TextView) view.findViewById(R.id.btn_address);
        // 意见反馈
        btnFeedback = (TextView) view.findViewById(R.id.btn_feedback);
        // 帮助中心
        btnHelp = (TextView) view.findViewById(R.id.btn_help);
        // 客服电话
        btnPhone = (TextView) view.findViewById(R.id.btn_phone);
        // 功能设置
        btnSet = (TextView) view.findViewById(R.id.btn_set);
        
        // The dial case in onClick reads this view's text as the phone number.
        tvPhone =(TextView) view.findViewById(R.id.tv_phone);

        relMyorder.setOnClickListener(this);
        btnPendingpay.setOnClickListener(this);

        btnLogin.setOnClickListener(this);
        btnRecevied.setOnClickListener(this);

        btnDeliver.setOnClickListener(this);
        btnComment.setOnClickListener(this);

        btnRefund.setOnClickListener(this);
        btnCollection.setOnClickListener(this);

        btnQuestion.setOnClickListener(this);
        btnAddress.setOnClickListener(this);

        btnFeedback.setOnClickListener(this);
        btnHelp.setOnClickListener(this);

        btnPhone.setOnClickListener(this);
        btnSet.setOnClickListener(this);

        return view;
    }
    
    @Override
    public void initData(Bundle savedInstanceState) {
        // Built even when logged out, because onStart, onNext and refresh dereference it whatever
        // the login state.
        mGetUserGetApi = new GetUserGetApi();
        if(isLogin()){
            mHttpManager.doHttpDeal(mGetUserGetApi);
        }
    }

    @Override
    public void clickMenu() {

    }

    @Override
    public void onNext(String result, String method) {

        // Replies for any other method are ignored here.
        if (method.equals(mGetUserGetApi.getMethod())) {
            try {

                JSONObject obj = new JSONObject(result);
                // optInt gives 0 when status is missing or not numeric, so such a reply takes the
                // toast branch.
                int code = obj.optInt("status");
                String msg = obj.optString("showMessage");

                if (code == 1) {

                    JSONObject item = obj.optJSONObject("data");
                    if (btnLogin != null) {
                        
                        // A JSON null nickname comes back from optString as the text "null", so
                        // that case falls back to username; an empty nickname is still shown as
                        // is.
                        if(item.optString("nickname").equals("null")){
                            btnLogin.setText(item.optString("username"));
                        }else{
                            btnLogin.setText(item.optString("nickname"));
                        }
                        
                        
                        // head_img is loaded and rounded; the default icon shows while loading and
                        // whenever the load fails.
                        Glide.with(mContext).load(item.optString("head_img")).placeholder(R.drawable.default_user_icon).error(R.drawable.default_user_icon).transform(new GlideRoundTransform(mContext)).into(ivUserlogo);
                        
                    }

                } else {
                    // Any status other than 1 shows the server's showMessage text.
                    ToastShow.getInstance(mContext).show(msg);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        // Network and API failures all show the same generic error text.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar and name taps share one case and start nothing in either login state.
            case R.id.iv_userlogo:
            case R.id.btn_login:
                if (isLogin()) {
                }
                break;
            case R.id.rel_myorder:
                if(isLogin()) {
                    mIntent = new Intent(mContext, MyOrderActivity.class);
                    // The six order entries differ only in this extra, 0 for the order row and 1
                    // to 5 for pending pay, received, deliver, comment and refund; the key is
                    // spelled defaut_position and must stay so.
                    mIntent.putExtra("defaut_position", 0);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_pendingpay:
                if(isLogin()) {
                    mIntent = new Intent(mContext, MyOrderActivity.class);
                    mIntent.putExtra("defaut_position", 1);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_recevied:
                if(isLogin()) {
                    mIntent = new Intent(mContext, MyOrderActivity.class);
                    mIntent.putExtra("defaut_position", 2);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_deliver:
                if(isLogin()) {
                    mIntent = new Intent(mContext, MyOrderActivity.class);
                    mIntent.putExtra("defaut_position", 3);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_comment:
                if(isLogin()) {
                    mIntent = new Intent(mContext, MyOrderActivity.class);
                    mIntent.putExtra("defaut_position", 4);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_refund:
                if(isLogin()) {
                    mIntent = new Intent(mContext, MyOrderActivity.class);
                    mIntent.putExtra("defaut_position", 5);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_collection:
                if(isLogin()) {
                    mIntent = new Intent(mContext, CollectionActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_question:
                if(isLogin()) {
                    mIntent = new Intent(mContext, MyInquireActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_address:
                if(isLogin()) {
                    mIntent = new Intent(mContext, AddressListActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_feedback:
                // Feedback and help need no login.
                mIntent = new Intent(mContext, FeedBackActivity.class);
                startActivity(mIntent);
                break;
            case R.id.btn_help:
                mIntent = new Intent(mContext, HelperActivity.class);
                startActivity(mIntent);
                break;
            case R.id.btn_phone:
                
                // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                // placed and no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhone.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                
                break;
            case R.id.btn_set:
                if(isLogin()) {
                    mIntent = new Intent(mContext, SettingActivity.class);
                    startActivity(mIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {

        // Reads the stored userId directly instead of calling isLogin(), and also requires
        // MyApplication.mainIndex == -1; with any other mainIndex the login screen is skipped and
        // the request is sent even without a userId.
        if (TextUtils.isEmpty(PreferenceUtil.readStr(MyApplication.getIns(), "userId")) && MyApplication.mainIndex == -1) {
            ToastShow.sendHandlerMessage(0, "请先登录");
            mIntent = new Intent(mContext, LoginAndRegistActivity.class);
            // The login screen is told not to finish, through isfinish = false.
            mIntent.putExtra("isfinish", false);
            startActivity(mIntent);
        } else {
            // Runs on every onStart, so user info is fetched again each time the fragment starts.
            mHttpManager.doHttpDeal(mGetUserGetApi);
        }

        super.onStart();
    }

    @Override
    public void refresh(Bundle bundle) {
        if (isLogin()) {
            // A fresh request and manager are made here, so onNext's method comparison uses this
            // new instance.
            mGetUserGetApi = new GetUserGetApi();
            mHttpManager = HttpManager.getInstance(this, this);
            mHttpManager.doHttpDeal(mGetUserGetApi);
        } else {
            // Logged out: the label returns to the login/register text and the avatar to the
            // launcher icon.
            btnLogin.setText("登录/注册");
            Glide.with(mContext).load(R.drawable.ic_launcher).placeholder(R.drawable.default_user_icon).error(R.drawable.default_user_icon).transform(new GlideRoundTransform(mContext)).into(ivUserlogo);
        }
    }
}
