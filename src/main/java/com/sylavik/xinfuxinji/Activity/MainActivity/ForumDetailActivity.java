/*
 * Shows one forum post with its pictures and a paged list of replies, and lets the user send a
 * reply. onCreate reads the post id from the launching intent, and initData asks for the post
 * detail. The first page of replies is asked for only when the detail succeeds, because its
 * request needs the post's id from that response. All three requests report back through onNext,
 * which tells them apart by comparing the method argument with each request's getMethod(), or
 * through onError. The pull-to-load listener, onNext and onError share the db, page and
 * mLoadingMore fields.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.MyImagePreviewActivity;
import com.sylavik.xinfuxinji.Adapter.DiscussCommentAdapter;
import com.sylavik.xinfuxinji.Bean.DiscussCommentBean;
import com.sylavik.xinfuxinji.Bean.ForumBean;
import com.sylavik.xinfuxinji.Entity.api.GetCreateForumCommentPostApi;
import com.sylavik.xinfuxinji.Entity.api.GetForumCommentPostApi;
import com.sylavik.xinfuxinji.Entity.api.GetForumDetailPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.View.SwipeRefreshLayout;
import com.sylavik.xinfuxinji.Widget.MyImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailActivity extends BaseActivity implements HttpOnNextListener, View.OnClickListener {

    private String mId;
    private MyImageView img_head;
    private TextView tv_name, tv_time, tv_content;
    private ImageView img1, img2, img3, img4;
    private BaseListView listview;
    private EditText et_send;
    /**
     * Post detail parsed from the detail response. It is null until that response succeeds, and
     * the send and picture handlers read its id and imgs.
     */
    private ForumBean db;
    private TextView tv_comment_num2;
    private LinearLayout lin_img;
    private GetForumDetailPostApi mGetForumDetailPostApi;
    private GetForumCommentPostApi mGetForumCommentPostApi;
    /**
     * Comment page last requested. It starts at 1; load-more moves it on before asking.
     */
    private int page = 1;
    /**
     * True while a load-more comment request is in flight, so that only its failure steps page
     * back.
     */
    private boolean mLoadingMore;
    /**
     * The adapter is given this same list instance. It is only ever added to or cleared, never
     * replaced, and notifyDataSetChanged follows each change.
     */
    private List<DiscussCommentBean> dcblist=new ArrayList<>();
    private String pageSize="10";
    private DiscussCommentAdapter adapter;
    private GetCreateForumCommentPostApi mGetCreateForumCommentPostApi;
    private SwipeRefreshLayout swipe_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail);
        // The manager is created with this activity as both context and listener, before initData,
        // which sends the first request through it.
        mHttpManager =HttpManager.getInstance(this, this);
        // getStringExtra returns null when the launching intent carries no "id" extra.
        mId=getIntent().getStringExtra("id");
        // initView must run first: initData sets the adapter on the list view that initView looks
        // up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title,"详情");

        setOnClick(R.id.btn_left,this);
        setOnClick(R.id.btn_send,this);

        img_head= (MyImageView) findViewById(R.id.img_head);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_content= (TextView) findViewById(R.id.tv_content);

        img1= (ImageView) findViewById(R.id.img1);
        img1.setOnClickListener(this);
        img2= (ImageView) findViewById(R.id.img2);
        img2.setOnClickListener(this);
        img3= (ImageView) findViewById(R.id.img3);
        img3.setOnClickListener(this);
        img4= (ImageView) findViewById(R.id.img4);
        img4.setOnClickListener(this);

        listview= (BaseListView) findViewById(R.id.listview);

        et_send= (EditText) findViewById(R.id.et_send);
        findViewById(R.id.rel_item_bottom).setVisibility(View.GONE);
        tv_comment_num2= (TextView) findViewById(R.id.tv_comment_num2);
        lin_img= (LinearLayout) findViewById(R.id.lin_img);

        swipe_container = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        // Only the pull-up load-more gesture is used here; no refresh listener is set.
        swipe_container.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            // Reuses the comment request built in initData, whose id is filled in once the detail
            // response arrives.
            @Override
            public void onLoad() {
                // The flag is raised before the request, so onError can tell a failed load-more
                // from other failures.
                mLoadingMore = true;
                // After the first page (page 1), the first pull asks for page 2, the next for page
                // 3, and so on.
                page++;
                mGetForumCommentPostApi.page=String.valueOf(page);
                mHttpManager.doHttpDeal(mGetForumCommentPostApi);
            }
        });
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered,R.color.white);
    }

    @Override
    protected void initData() {
        // The adapter renders dcblist directly, so changes to the list show only after
        // notifyDataSetChanged.
        adapter=new DiscussCommentAdapter(mContext,dcblist);
        listview.setAdapter(adapter);
        mGetForumDetailPostApi=new GetForumDetailPostApi(mId);
        mHttpManager.doHttpDeal(mGetForumDetailPostApi);

        // The comment request starts with an empty id and page "1". The detail response fills in
        // the id before the request is first sent.
        mGetForumCommentPostApi=new GetForumCommentPostApi("","1",pageSize);
        // The reply request starts empty; each send fills in the post id and the typed text.
        mGetCreateForumCommentPostApi=new GetCreateForumCommentPostApi("","");
    }

    @Override
    public void onNext(String result, String method) {
        // Runs for every response, whichever request it answers, so the load-more spinner always
        // stops.
        swipe_container.setLoading(false);
        if (method.equals(mGetForumDetailPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                // optInt gives 0 when "status" is missing, so such a response takes the failure
                // branch and shows "showMessage" (optString gives "" when it is absent).
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ForumBean>() {
                    }.getType();
                    db = gson.fromJson(data, listtype);
                    // Chains the reply request onto a successful detail, using the post's id and
                    // the request's current page string ("1" at first).
                    mGetForumCommentPostApi.id=db.id;
                    mHttpManager.doHttpDeal(mGetForumCommentPostApi);

                    if (db.username!=null){
                        // Masks the middle of a phone-number user name by keeping characters 0–2
                        // and 7–10. Example: "abcdefghijk" becomes "abc****hijk". A name shorter
                        // than 11 characters shows as it is.
                        if (db.username.length() >= 11) {
                            tv_name.setText(db.username.substring(0,3)+"****"+db.username.substring(7,11));
                        } else {
                            tv_name.setText(db.username);
                        }
                    }
                    tv_time.setText(db.createTime);
                    tv_content.setText(db.content);
                    // The reply count label is filled only when the count is above 0 and is
                    // otherwise left empty.
                    tv_comment_num2.setText(db.commentCount>0?"回复（"+db.commentCount+"）":"");
                    img_head.setImageUrl(db.headUrl,true);
                    // imgs is a comma-separated list of picture URLs. Null or empty hides the
                    // whole picture row.
                    if (TextUtils.isEmpty(db.imgs)){
                        lin_img.setVisibility(View.GONE);
                    }else {
                        lin_img.setVisibility(View.VISIBLE);
                        // Example: "a,b,c" gives 3 parts, so img1 to img3 show a, b and c and img4
                        // is hidden. With more than four parts, only the first four are shown.
                        String[] imgs = db.imgs.split(",");
                        if (imgs.length == 1) {
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.GONE);
                            img3.setVisibility(View.GONE);
                            img4.setVisibility(View.GONE);
                            // The loading icon is both the placeholder and the error image, so a
                            // picture that fails to load keeps showing it.
                            Glide.with(mContext).load(imgs[0]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img1);
                        }
                        if (imgs.length == 2) {
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.GONE);
                            img4.setVisibility(View.GONE);
                            Glide.with(mContext).load(imgs[0]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img1);
                            Glide.with(mContext).load(imgs[1]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img2);
                        }
                        if (imgs.length == 3) {
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.VISIBLE);
                            img4.setVisibility(View.GONE);
                            Glide.with(mContext).load(imgs[0]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img1);
                            Glide.with(mContext).load(imgs[1]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img2);
                            Glide.with(mContext).load(imgs[2]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img3);
                        }
                        if (imgs.length>=4) {
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.VISIBLE);
                            img4.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(imgs[0]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img1);
                            Glide.with(mContext).load(imgs[1]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img2);
                            Glide.with(mContext).load(imgs[2]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img3);
                            Glide.with(mContext).load(imgs[3]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img4);
                        }
                    }
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Clears the load-more flag on any reply-list response, successful or not, before it is
        // parsed.
        if (method.equals(mGetForumCommentPostApi.getMethod())) {
            mLoadingMore = false;
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");

                    Gson gson = new Gson();
                    List<DiscussCommentBean> list = new ArrayList<DiscussCommentBean>();
                    Type listtype = new TypeToken<ArrayList<DiscussCommentBean>>() {
                    }.getType();
                    // The whole "data" array becomes one page of replies; a null, missing or empty
                    // "data" reads as null and adds none.
                    List<DiscussCommentBean> parsed = gson.fromJson(data, listtype);
                    if (parsed != null) list.addAll(parsed);


                    // An empty page adds nothing. The "no more" toast appears only for pages after
                    // the first, so an empty first page is silent.
                    if (list.size() > 0) {
                        dcblist.addAll(list);
                    } else {
                        if (page!=1){
                            ToastShow.getInstance(mContext).show(R.string.nomore);
                        }
                    }
                    // Runs on every successful response, even an empty one.
                    adapter.notifyDataSetChanged();
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reply-posting branch: on success the input is cleared, the keyboard is hidden and the
        // replies are reloaded.
        if (method.equals(mGetCreateForumCommentPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    ToastShow.getInstance(mContext).show("回复成功");
                    et_send.setText("");
                    hideKeyboard();
                    // Once a reply is posted, the shown list is dropped and the replies are asked
                    // again from page 1.
                    dcblist.clear();
                    adapter.notifyDataSetChanged();
                    // Both the counter and the request's page string are reset, because onLoad
                    // rebuilds the string from the counter.
                    page = 1;
                    mGetForumCommentPostApi.page = "1";
                    mHttpManager.doHttpDeal(mGetForumCommentPostApi);
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



    }

    @Override
    public void onError(ApiException e) {
        // onError cannot tell which request failed, so it always stops the spinner and shows the
        // same error toast.
        swipe_container.setLoading(false);
        // A failed load-more steps page back, so the next load asks for the same page again.
        if (mLoadingMore && page > 1) page--;
        mLoadingMore = false;
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:onBackPressed();break;
            case R.id.btn_send:
                // Uses the post id from the detail response; before it has arrived (or when it
                // failed) a send does nothing.
                if (db == null) break;
                mGetCreateForumCommentPostApi.id=db.id;
                // The text is sent exactly as typed.
                mGetCreateForumCommentPostApi.content=et_send.getText().toString();
                mHttpManager.doHttpDeal(mGetCreateForumCommentPostApi);
                break;
            case R.id.img1:
            case R.id.img2:
            case R.id.img3:
            case R.id.img4:
                // A picture opens the preview of all the post's pictures at its own slot, 0 to 3.
                mIntent = new Intent(mContext, MyImagePreviewActivity.class);
                mIntent.putExtra("position", lin_img.indexOfChild(v));
                // The whole comma-separated image string is passed, together with the tapped slot
                // as the start position.
                mIntent.putExtra("img", db.imgs);
                startActivity(mIntent);
                break;
        }
    }
}
