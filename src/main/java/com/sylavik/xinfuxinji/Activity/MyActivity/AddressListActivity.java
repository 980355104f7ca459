/*
 * Lists the user's receipt addresses and lets each row be set as default, edited or deleted. The
 * adapter calls the ReceiptAddressCallback methods with a row position. The list is fetched on
 * create and appended into rablist, which the adapter shares. Successful default and delete
 * requests leave the list untouched and broadcast "refresh_address" instead. The receiver
 * registered in onCreate also hears the edit screen's broadcast, clears the list and fetches it
 * again. The receiver is unregistered in onDestroy.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Adapter.AddressAdapter;
import com.sylavik.xinfuxinji.Bean.ReceiptAddressBean;
import com.sylavik.xinfuxinji.Entity.api.DefAddressPostApi;
import com.sylavik.xinfuxinji.Entity.api.DelAddressPostApi;
import com.sylavik.xinfuxinji.Entity.api.GetAddressGetApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.BaseListView;
import com.sylavik.xinfuxinji.impl.ReceiptAddressCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements View.OnClickListener, ReceiptAddressCallback, HttpOnNextListener {
    private final String TAG = AddressListActivity.class.getSimpleName();
    private LinearLayout lin_add;
    private BaseListView listview;
    private AddressAdapter adapter;
    /**
     * Shared with the adapter, so changes made here show after notifyDataSetChanged; positions
     * passed to the callbacks index into this list.
     */
    private List<ReceiptAddressBean> rablist = new ArrayList<ReceiptAddressBean>();

    private GetAddressGetApi mGetAddressGetApi;
    private DelAddressPostApi mDelAddressPostApi;
    /**
     * One request object of each kind serves every row; onCheck and onDelete overwrite addressId
     * before each send.
     */
    private DefAddressPostApi mDefAddressPostApi;

    private String checkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        mHttpManager = HttpManager.getInstance(this, this);
        // initView must run first because initData attaches the adapter to listview.
        initView();
        initData();
        regReceiver();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "选择收货地址");
        setOnClick(R.id.btn_left, this);
        lin_add = (LinearLayout) findViewById(R.id.lin_add);
        lin_add.setOnClickListener(this);
        listview = (BaseListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        adapter = new AddressAdapter(mContext, rablist, this);
        listview.setAdapter(adapter);

        mGetAddressGetApi = new GetAddressGetApi();
        mHttpManager.doHttpDeal(mGetAddressGetApi);
        mDelAddressPostApi = new DelAddressPostApi("");
        mDefAddressPostApi = new DefAddressPostApi("");
    }

    @Override
    public void onNext(String result, String method) {
        if (method.equals(mGetAddressGetApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<ReceiptAddressBean>>() {
                    }.getType();
                    // Appends rather than replaces, so a reload relies on the receiver clearing
                    // the list first.
                    rablist.addAll((List<ReceiptAddressBean>) gson.fromJson(data, listtype));
                    adapter.notifyDataSetChanged();
                } else
                    ToastShow.getInstance(mContext).show(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (method.equals(mDefAddressPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    ToastShow.getInstance(mContext).show(message);
                    mIntent = new Intent("refresh_address");
                    // The broadcast reaches this activity's own receiver, which reloads the list
                    // so the new default shows.
                    sendBroadcast(mIntent);
                } else
                    ToastShow.getInstance(mContext).show(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (method.equals(mDelAddressPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    ToastShow.getInstance(mContext).show(message);
                    mIntent = new Intent("refresh_address");
                    // Deletion takes the same reload path, so the row disappears only once the
                    // list is fetched again.
                    sendBroadcast(mIntent);
                } else
                    ToastShow.getInstance(mContext).show(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        // Every request failure shows the same json_error string, whichever request failed.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_address");
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_add:
                mIntent = new Intent(mContext, AddressEditActivity.class);
                // An empty bundle is attached so AddressEditActivity finds extras but no "rab" and
                // opens in create mode.
                Bundle b = new Bundle();
                mIntent.putExtras(b);
                startActivity(mIntent);
                break;
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheck(int position) {
        // Sends the id of the row at position; the list itself changes only after the reload
        // triggered by the success broadcast.
        mDefAddressPostApi.addressId = rablist.get(position).id;
        mHttpManager.doHttpDeal(mDefAddressPostApi);
    }

    @Override
    public void onEdit(int position) {
        mIntent = new Intent(mContext, AddressEditActivity.class);
        Bundle b = new Bundle();
        // The whole bean is passed serialized so the edit screen can prefill the form and keep the
        // address id for the update.
        b.putSerializable("rab", rablist.get(position));
        mIntent.putExtras(b);
        startActivity(mIntent);
    }

    @Override
    public void onDelete(int position) {
        // Only the id is sent; the row stays on screen until the reload that follows a successful
        // response.
        mDelAddressPostApi.addressId = rablist.get(position).id;
        mHttpManager.doHttpDeal(mDelAddressPostApi);
    }

    @Override
    protected void onDestroy() {
        // Pairs with regReceiver in onCreate; the receiver must be removed before the activity
        // goes away.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_address")) {
                // Clears before refetching because the load appends; notifying here shows the
                // empty list until the response arrives.
                rablist.clear();
                adapter.notifyDataSetChanged();
                mHttpManager.doHttpDeal(mGetAddressGetApi);
            }
        }
    };
}
