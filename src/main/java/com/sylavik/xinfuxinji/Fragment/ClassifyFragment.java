/*
 * Shows a two-pane category browser: a left list of first-level categories and a right grid of
 * their subcategories, each filled from a server request. initData sets up both adapters and sends
 * the first-level request. onNext tells the replies apart by their method name, fills the left
 * list, selects its first entry and then requests that entry's subcategories. A left tap requests
 * another entry's subcategories, and a grid tap opens CommodityAndShopActivity with the chosen
 * subcategory id and the selected first-level id. Every request goes through one HttpManager,
 * created in initView with this fragment as its listener.
 */
package com.sylavik.xinfuxinji.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.CommodityAndShopActivity;
import com.sylavik.xinfuxinji.Adapter.ClassifyLeftAdapter;
import com.sylavik.xinfuxinji.Adapter.ClassifyRightAdapter;
import com.sylavik.xinfuxinji.Bean.ClassifyFirstBean;
import com.sylavik.xinfuxinji.Bean.SpCategory;
import com.sylavik.xinfuxinji.Entity.api.ClassifyFirstPostApi;
import com.sylavik.xinfuxinji.Entity.api.ClassifySecPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.LogUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.stickygridheaders.StickyGridHeadersGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment implements HttpOnNextListener {
    private final String TAG = ClassifyFragment.class.getSimpleName();
    private ClassifyFirstPostApi mClassifyFirstPostApi;
    private ClassifySecPostApi mClassifySecPostApi;

    private ListView mLeftLstv;
    private ClassifyLeftAdapter mLeftAdapter;
    private StickyGridHeadersGridView mRightGdv;
    private ClassifyRightAdapter mRightAdapter;
    /**
     * The same list object is held by the left adapter. Entries are added to it in place, so the
     * adapter shows them once notified.
     */
    private List<ClassifyFirstBean> mFirstBeen = new ArrayList();
    /**
     * Holds the subcategory groups of the selected first-level category, each group with its
     * subclassify children. It is cleared and refilled in place on each reply, so the right
     * adapter and the grid click handler always read the current groups.
     */
    private List<SpCategory> bean = new ArrayList();

    /**
     * Id of the selected first-level category. It is sent with each subcategory request and passed
     * on as the "classifyId" extra.
     */
    private int mClassifyId = 0;
    private List<ClassifyFirstBean> mList = new ArrayList<>();
    /**
     * The first-level request has answered or failed. While no category has loaded, onResume then
     * asks again.
     */
    private boolean mFirstAnswered;
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.classfiy_fragment,
                null);
        mHttpManager = HttpManager.getInstance(this, this);
        setText(R.id.tv_title, "分类");
        view.findViewById(R.id.btn_left).setVisibility(View.GONE);

        mLeftLstv = (ListView) view.findViewById(R.id.category_left_lstv);
        mRightGdv = (StickyGridHeadersGridView) view.findViewById(R.id.category_right_gdvv);
        mRightGdv.setAreHeadersSticky(false);//头部可以移动
        ViewGroup.LayoutParams params = mLeftLstv.getLayoutParams();
        // The left list takes one third of the screen width. For example, a width of 1080 gives
        // 360 by integer division.
        params.width = Constant.mScreenWidth / 3;
        mLeftLstv.setLayoutParams(params);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mLeftAdapter = new ClassifyLeftAdapter(mContext, mFirstBeen);
        mLeftLstv.setAdapter(mLeftAdapter);
        mLeftLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The selection changes at once, but the subcategories arrive later through
                // onNext. Until then the grid is handed the groups it already holds.
                mLeftAdapter.setSelectIndex(position);
                mClassifyId = mFirstBeen.get(position).id;
                mClassifySecPostApi = new ClassifySecPostApi(mClassifyId + "");
                mHttpManager.doHttpDeal(mClassifySecPostApi);

                mRightAdapter.setData(bean);
                mLeftAdapter.notifyDataSetChanged();
            }
        });
        mRightAdapter = new ClassifyRightAdapter(mContext);
        mRightGdv.setAdapter(mRightAdapter);

        mRightGdv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                LogUtil.e(TAG,"position" + position);
                List<SpCategory> list = new ArrayList();
               // The grid position is mapped through one flat list that joins every group's
               // subclassify children in order. With groups of 3 and 2 children, position 4 gives
               // the second child of the second group.
               for (int i=0;i<bean.size();i++){
                   List<SpCategory> subclassify = bean.get(i).subclassify;
                   for (int j = 0;j<subclassify.size();j++){
                       list.add(subclassify.get(j));
                   }
               }
                mIntent = new Intent(mContext, CommodityAndShopActivity.class);
                mIntent.putExtra("id",list.get(position).getId());
                mIntent.putExtra("classifyId",mClassifyId);
                mIntent.putExtra("classify",false);
                startActivity(mIntent);
            }
        });

        mClassifyFirstPostApi = new ClassifyFirstPostApi();
        mHttpManager.doHttpDeal(mClassifyFirstPostApi);
        // Gives the field an object before any subcategory request is sent. onNext compares
        // against its method even when the first-level reply has a non-1 status.
        mClassifySecPostApi = new ClassifySecPostApi("");
    }



    @Override
    public void refresh(Bundle savedInstanceState) {

    }

    @Override
    public void clickMenu() {

    }

    @Override
    public void onResume() {
    // mFirstAnswered starts false, so the first resume after initData does not send a second
    // first-level request while the first is still pending.
    if (mList.size()<=0 && mFirstAnswered){
        mClassifyFirstPostApi = new ClassifyFirstPostApi();
        mHttpManager.doHttpDeal(mClassifyFirstPostApi);
    }

        super.onResume();
    }

    @Override
    public void onNext(String result, String method) {
        // Both method checks run in turn. A first-level reply can therefore start a subcategory
        // request in this branch, and that reply is handled by the second check on a later call.
        if (method.equals(mClassifyFirstPostApi.getMethod())){
            mFirstAnswered = true;
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    // For a JSON null "data", optString gives the text "null", which is skipped
                    // here.
                    if (!"null".equals(data)){
                        Gson gson = new Gson();
                        Type listtype = new TypeToken<ArrayList<ClassifyFirstBean>>(){}.getType();
                        // Replies are appended to mList, not replacing it, and mFirstBeen is
                        // appended to likewise. Missing or empty data parses to null and adds
                        // nothing.
                        List<ClassifyFirstBean> parsed = gson.fromJson(data, listtype);
                        if (parsed != null) mList.addAll(parsed);

                        // Copies indices 1 to 12 only, so entry 0 is left out and at most 12 are
                        // shown; a shorter reply gives fewer.
                        for (int i=1;i<13 && i<mList.size();i++){
                            mFirstBeen.add(mList.get(i));
                        }
                    }
                    // The first entry is selected by default and its subcategories are requested.
                    // With no entry there is nothing to select or request.
                    if (mFirstBeen.isEmpty()) return;
                    mClassifyId = mFirstBeen.get(0).id;
                    mLeftAdapter.notifyDataSetChanged();
                    mLeftAdapter.setSelectIndex(0);
                    mClassifySecPostApi = new ClassifySecPostApi(mFirstBeen.get(0).id + "");
                    mHttpManager.doHttpDeal(mClassifySecPostApi);
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
        if (method.equals(mClassifySecPostApi.getMethod())){
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // Only status 1 replaces the grid content. Any other status shows the server's
                // showMessage and leaves the current groups as they are.
                if (code == 1) {
                    if (bean != null) {
                        bean.clear();
                    }
                    String data = obj.optString("data");
                    if (!"null".equals(data)){
                        Gson gson = new Gson();
                        Type listtype = new TypeToken<ArrayList<SpCategory>>(){}.getType();
                        List<SpCategory> parsed = gson.fromJson(data, listtype);
                        if (parsed != null) bean.addAll(parsed);
                    }
                    // The adapter is given the same bean object that was just refilled, then
                    // notified so the grid redraws.
                    mRightAdapter.setData(bean);
                        mRightAdapter.notifyDataSetChanged();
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
        // Any failed request, including a subcategory one, counts as an answer. The next onResume
        // then retries the first-level request if no category has loaded.
        mFirstAnswered = true;
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }
}
