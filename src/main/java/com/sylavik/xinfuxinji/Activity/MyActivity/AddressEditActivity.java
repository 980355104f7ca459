/*
 * Shows a form for creating or editing one receipt address and saves it through a single
 * GetAddressListPostApi request. An address bean passed under the extra "rab" puts the screen in
 * edit mode and prefills the fields; without it the form starts empty. The area is chosen through
 * a chain of popups. Each GetAreaPostApi response opens a picker, and each pick stores its id in
 * the tag of btn_address; until the third level, a pick also requests the next level with the same
 * request object. On a successful save the screen broadcasts "refresh_address" so the address list
 * reloads, then closes.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Bean.AddressBean;
import com.sylavik.xinfuxinji.Bean.ReceiptAddressBean;
import com.sylavik.xinfuxinji.Entity.api.GetAddressListPostApi;
import com.sylavik.xinfuxinji.Entity.api.GetAreaPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.MatchUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.View.Wheel.ChannelPopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑地址
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {
    private final String TAG = AddressEditActivity.class.getSimpleName();
    private EditText et_name;
    private EditText et_phone;
    private TextView btn_address;
    private CheckBox check_defaut;
    private LinearLayout lin_defaut;
    private EditText et_address;
    private TextView btn_submit;
    private LinearLayout contianer;
    private int level = 1;

    /**
     * Address being edited, or null when creating; it decides the title, the prefilled fields and
     * whether the save request carries an id.
     */
    private ReceiptAddressBean rab;

    /**
     * Both request objects are built once in initData and reused; onClick and the picker overwrite
     * their fields before each send, so values carry over between calls.
     */
    private GetAddressListPostApi mGetAddressListPostApi;
    private GetAreaPostApi mGetAreaPostApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        mHttpManager = HttpManager.getInstance(this, this);
        // getExtras() must return a bundle. The list screen attaches one in both of its launches,
        // and for a new address it is empty, so getSerializable gives null and the screen opens in
        // create mode.
        rab = (ReceiptAddressBean) getIntent().getExtras().getSerializable("rab");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setOnClick(R.id.btn_left, this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        btn_address = (TextView) findViewById(R.id.btn_address);
        btn_address.setOnClickListener(this);
        check_defaut = (CheckBox) findViewById(R.id.check_defaut);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        lin_defaut = (LinearLayout) findViewById(R.id.lin_defaut);
        contianer = (LinearLayout) findViewById(R.id.contianer);
        if (rab == null) {
            setText(R.id.tv_title, "新建地址");
        } else {
            setText(R.id.tv_title, "编辑地址");
            // A current default address hides the default switch but leaves it checked, so saving
            // sends isDefault "1" and the address stays default.
            if (rab.isdefault == 1) {
                lin_defaut.setVisibility(View.GONE);
                check_defaut.setChecked(true);
            }
            et_name.setText(rab.name);
            et_phone.setText(rab.cellphone);
            et_address.setText(rab.address);
            // The text shows the area names while the tag holds the area id that is submitted;
            // checkInput treats a missing or empty tag as no area chosen.
            btn_address.setText(rab.areaValue);
            btn_address.setTag(rab.area);
        }
    }

    @Override
    protected void initData() {
        // Built with empty strings; onClick sets every field except id before sending, and sets id
        // only in edit mode.
        mGetAddressListPostApi = new GetAddressListPostApi("", "", "", "", "", "", "");
        // Starts with flag "0" and id "1", the same values onClick resets to; flag is read back in
        // onNext as the depth of the list returned.
        mGetAreaPostApi = new GetAreaPostApi("0", "1");
    }

    @Override
    public void onNext(String result, String method) {
        // Responses are routed by comparing the method name with each request object's
        // getMethod(), so one callback serves both requests.
        if (method.equals(mGetAreaPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    String data = obj.optString("data");
                    List<AddressBean> list = new ArrayList<AddressBean>();
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<AddressBean>>() {
                    }.getType();
                    list.addAll((List<AddressBean>) gson.fromJson(data, listtype));
                    // An empty list opens no popup, so the chain stops at the depth already
                    // reached; the current flag is passed as the level of this list.
                    if (list.size() > 0)
                        ShowAddressDialog(list, Integer.parseInt(mGetAreaPostApi.flag), btn_address, "选择现居住地");
                } else
                    ToastShow.getInstance(mContext).show(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (method.equals(mGetAddressListPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // On success the broadcast makes AddressListActivity clear and reload its list
                // before this screen closes.
                if (code == 1) {
                    ToastShow.getInstance(mContext).show(message);
                    mIntent = new Intent("refresh_address");
                    sendBroadcast(mIntent);
                    finish();
                } else
                    ToastShow.getInstance(mContext).show(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ApiException e) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_address:
                hideKeyboard();
                // Each pick starts again at the provinces.
                mGetAreaPostApi.flag = "0";
                mGetAreaPostApi.id = "1";
                mHttpManager.doHttpDeal(mGetAreaPostApi);
                break;
            case R.id.btn_submit:
                if (checkInput()) {
                    // In create mode id keeps the empty string set in initData.
                    if (rab != null)
                        mGetAddressListPostApi.id = rab.id;
                    mGetAddressListPostApi.name = et_name.getText().toString();
                    mGetAddressListPostApi.cellphone = et_phone.getText().toString();
                    // The tag holds the id of the last area picked, which is an upper-level id if
                    // the picker chain was left before its last level.
                    mGetAddressListPostApi.areaId = btn_address.getTag().toString();
                    mGetAddressListPostApi.address = et_address.getText().toString();
                    // The postcode is always sent as "000000"; the form has no postcode field.
                    mGetAddressListPostApi.postcode = "000000";
                    mGetAddressListPostApi.isDefault = check_defaut.isChecked() ? "1" : "0";
                    mHttpManager.doHttpDeal(mGetAddressListPostApi);
                }
                break;
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }

    private boolean checkInput() {
        // Checks run in order, only the first failure is shown as a toast, and true is returned
        // only when all pass. The phone must be 11 digits starting with 13x, 147, 15x other than
        // 154, 17 followed by 0, 1, 3 or 5-8, or 18x. For example, 13812345678 passes and
        // 15412345678 fails.
        if (TextUtils.isEmpty(et_name.getText()))
            ToastShow.getInstance(mContext).show("请输入姓名");
        else if (TextUtils.isEmpty(et_phone.getText().toString()))
            ToastShow.getInstance(mContext).show("请输入手机号");
        else if (!MatchUtil.regStr("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$", et_phone.getText().toString()))
            ToastShow.getInstance(mContext).show("手机号格式错误");
        else if (btn_address.getTag() == null || TextUtils.isEmpty(btn_address.getTag().toString()))
            ToastShow.getInstance(mContext).show("请选择省市区");
        else if (TextUtils.isEmpty(et_address.getText()))
            ToastShow.getInstance(mContext).show("请输入详细地址");
        else
            return true;
        return false;
    }

    /**
     * Lists the names of the given areas in a popup; level is the depth of this list, 0 for the
     * top one.
     */
    private void ShowAddressDialog(List<AddressBean> list, int level, TextView tv, String title) {
        String[] strs = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
            strs[i] = list.get(i).aname;
        ChannelPopupWindow pop = new ChannelPopupWindow(mContext, title, strs, 0, new ChannelPopupWindow.MyOnClickListener() {

            @Override
            public void onResult(int result, String content) {
                // Level 0 replaces the text and deeper levels append after a comma, so picks A, B,
                // C show "A", then "A,B", then "A,B,C".
                if (level == 0)
                    tv.setText(list.get(result).aname);
                else
                    tv.setText(tv.getText() + "," + list.get(result).aname);
                // The tag is overwritten on each pick, so it ends as the id of the deepest area
                // chosen.
                tv.setTag(list.get(result).id);
                // Picks at levels 0 and 1 raise flag by one and request the children of the picked
                // id; a pick at level 2 ends the chain.
                if (level < 2) {
                    mGetAreaPostApi.flag = (Integer.parseInt(mGetAreaPostApi.flag) + 1) + "";
                    mGetAreaPostApi.id = list.get(result).id;
                    mHttpManager.doHttpDeal(mGetAreaPostApi);
                }
            }
        });
        pop.setAnimationStyle(R.style.popupwindow_anim_style);
        // The popup is anchored at the bottom of the root container.
        pop.showAtLocation(contianer, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
