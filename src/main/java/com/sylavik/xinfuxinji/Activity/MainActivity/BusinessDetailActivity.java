/*
 * Shows one demand posting fetched by the "id" extra and lets the user dial its phone number or
 * open its images full-screen. onCreate reads the id and builds the views, then initData sends a
 * GetBusinessDetailPostApi request through HttpManager. onNext fills the text views, stores
 * `phone`, and splits the comma-separated "pic" value into `selectImages` and the four image
 * slots. The call button and image clicks rely on that state, so before the response arrives the
 * call button only shows a failure toast and the image taps pass an empty list.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.LookBigPhotoActivity;
import com.sylavik.xinfuxinji.Entity.api.GetBusinessDetailPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDetailActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {

    private ImageButton mBtn_right;
    private TextView mTvTitle, mTvTime, mTvContent;
    private ImageView mImg1, mImg2, mImg3, mImg4;
    private BaseListView mListView;
    private String mId;
    private GetBusinessDetailPostApi mGetBusinessDetailPostApi;
    /**
     * Image URLs in the order returned by the server; list index i matches image slot i+1, which
     * is what the click handlers rely on.
     */
    private ArrayList<String> selectImages = new ArrayList<>();
    /**
     * Stays null until a successful response sets it, which the call button checks.
     */
    private String phone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);
        mHttpManager = HttpManager.getInstance(this, this);
        mId = getIntent().getStringExtra("id");
        selectImages.clear();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "需求详情");
        setOnClick(R.id.btn_left, this);
        mBtn_right = (ImageButton) findViewById(R.id.btn_right);
        // The shared right-hand title button is reused here as a call button with a phone icon.
        mBtn_right.setVisibility(View.VISIBLE);
        mBtn_right.setImageResource(R.drawable.ic_call_black_24dp);
        mBtn_right.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title1);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        //pics
        mImg1 = (ImageView) findViewById(R.id.img1);
        mImg2 = (ImageView) findViewById(R.id.img2);
        mImg3 = (ImageView) findViewById(R.id.img3);
        mImg4 = (ImageView) findViewById(R.id.img4);
        mImg1.setOnClickListener(this);
        mImg2.setOnClickListener(this);
        mImg3.setOnClickListener(this);
        mImg4.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        mGetBusinessDetailPostApi = new GetBusinessDetailPostApi(mId);
        // Sent immediately on creation; the views stay empty until onNext runs asynchronously.
        mHttpManager.doHttpDeal(mGetBusinessDetailPostApi);
    }

    @Override
    public void onNext(String result, String method) {

        // Only the detail request's result is handled, matched by method name.
        if (method.equals(mGetBusinessDetailPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    // On status 1 each text comes from "data" via optString, which yields "" for a
                    // missing key.
                    JSONObject data = obj.optJSONObject("data");
                    mTvTitle.setText(data.optString("title"));
                    mTvTime.setText(data.optString("createTime"));
                    mTvContent.setText(data.optString("content"));
                    // Android's optString turns a JSON null into the text "null", which is why the
                    // call button also rejects that string.
                    phone = data.optString("phone");
                    // "pic" values of two characters or fewer are treated as having no images,
                    // leaving the slots as laid out.
                    if (data.optString("pic").length() > 2) {
                        // Comma-separated, e.g. "a.jpg,b.jpg" gives two entries that fill slots 1
                        // and 2.
                        String[] imgs = data.optString("pic").split(",");
                        selectImages.clear();
                        for (int i = 0; i < imgs.length; i++) {
                            selectImages.add(imgs[i]);
                        }
                        // Only one to four URLs are displayed; with five or more no slot is shown,
                        // although selectImages still holds them all.
                        if (imgs.length == 1) {
                            mImg1.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imgs[0])
                                    .placeholder(R.drawable.icon_loading)
                                    .error(R.drawable.icon_loading)
                                    .into(mImg1);
                        } else if (imgs.length == 2) {
                            mImg1.setVisibility(View.VISIBLE);
                            mImg2.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imgs[0])
                                    .placeholder(R.drawable.icon_loading)
                                    .error(R.drawable.icon_loading)
                                    .into(mImg1);
                            Glide.with(mContext).load(imgs[1])
                                    .placeholder(R.drawable.icon_loading)
                                    .error(R.drawable.icon_loading)
                                    .into(mImg2);
                        } else if (imgs.length == 3) {
                            mImg1.setVisibility(View.VISIBLE);
                            mImg2.setVisibility(View.VISIBLE);
                            mImg3.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imgs[0])
                                    .placeholder(R.drawable.icon_loading)
                                    .error(R.drawable.icon_loading)
                                    .into(mImg1);
                            Glide.with(mContext).load(imgs[1])
                                    .placeholder(R.drawable.icon_loading)
                                    .error(R.drawable.icon_loading)
                                    .into(mImg2);
                            Glide.with(mContext).load(imgs[2])
                                    .placeholder(R.drawable.icon_loading)
                                    .error(R.drawable.icon_loading)
                                    .into(mImg3);

                        } else if (imgs.length == 4) {
                            mImg1.setVisibility(View.VISIBLE);
                            mImg2.setVisibility(View.VISIBLE);
                            mImg3.setVisibility(View.VISIBLE);
                            mImg4.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imgs[0])
                                    .placeholder(R.drawable.icon_loading)
                                    .error(R.drawable.icon_loading)
                                    .into(mImg1);
                            Glide.with(mContext).load(imgs[1])
                                    .placeholder(R.drawable.icon_loading)
                                    .error(R.drawable.icon_loading)
                                    .into(mImg2);
                            Glide.with(mContext).load(imgs[2])
                                    .placeholder(R.drawable.icon_loading)
                                    .error(R.drawable.icon_loading)
                                    .into(mImg3);
                            Glide.with(mContext).load(imgs[3])
                                    .placeholder(R.drawable.icon_loading)
                                    .error(R.drawable.icon_loading)
                                    .into(mImg4);
                        }
                    }
                } else
                    ToastShow.getInstance(mContext).show(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        // Any failure reported by HttpManager shows the same generic error string.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_right:
                // Rejects the three empty states: no response yet (null), an empty value, or the
                // "null" text that optString produces for a JSON null.
                if (phone == null || TextUtils.isEmpty(phone) || phone.equals("null")) {
                    ToastShow.getInstance(this).show("对不起，获取联系方式失败");
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.img1:
                // The full URL list goes with the tapped slot's index, so the viewer opens on that
                // image.
                LookBigPhotoActivity.actionStart(this, 0, selectImages);
                break;
            case R.id.img2:
                LookBigPhotoActivity.actionStart(this, 1, selectImages);
                break;
            case R.id.img3:
                LookBigPhotoActivity.actionStart(this, 2, selectImages);
                break;
            case R.id.img4:
                LookBigPhotoActivity.actionStart(this, 3, selectImages);
                break;
        }
    }

}
