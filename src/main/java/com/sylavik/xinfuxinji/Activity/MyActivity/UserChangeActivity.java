/*
 * Lets the user type a new nickname and submit it through EditUserInfoPostApi. The response
 * arrives in onNext: on status 1 the screen shows a toast, broadcasts "refresh_userinfo" and
 * closes, and otherwise it shows the server's message.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Entity.api.EditUserInfoPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeActivity extends BaseActivity implements View.OnClickListener,
		HttpOnNextListener {
	private final String TAG = UserChangeActivity.class.getSimpleName();
	private TextView tvSet;
	private EditText tvData;
	private TextView tvSubmit;
	private EditUserInfoPostApi mEditUserInfoPostApi;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_change);
		// Created before initView and initData so the manager exists before the submit button can
		// be pressed.
		mHttpManager = HttpManager.getInstance(this, this);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setText(R.id.tv_title, "用户名修改");
		setOnClick(R.id.btn_left, this);
		tvSet = (TextView) findViewById(R.id.tv_set);
		tvData = (EditText) findViewById(R.id.tv_data);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// All five constructor fields start empty; only nickname is filled in from the input on
		// submit, and the same request object is reused for each attempt.
		mEditUserInfoPostApi = new EditUserInfoPostApi("", "", "", "", "");

	}

	@Override
	public void onNext(String result, String method) {
		if (method.equals(mEditUserInfoPostApi.getMethod())) {
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("status");
				String message = obj.optString("showMessage");
				if (code == 1) {
					ToastShow.getInstance(mContext).show("修改成功");
					// Sent before finish() so receivers of refresh_userinfo can reload the
					// profile.
					Intent intent = new Intent("refresh_userinfo");
					sendBroadcast(intent);
					finish();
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
		// Any request failure shows the generic error toast and leaves the screen open for another
		// try.
		ToastShow.getInstance(mContext).show(R.string.json_error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.tv_submit:
			if (tvData.getText().toString() != null) {
				// The edit text's current contents, empty or not, become the nickname that is
				// sent.
				mEditUserInfoPostApi.nickname = tvData.getText().toString();
				mHttpManager.doHttpDeal(mEditUserInfoPostApi);
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
