/*
 * Shows the signed-in user's profile (nickname, phone, avatar) and lets them change the avatar,
 * open the edit screens, or log out. initData creates the three request objects and fetches the
 * profile. Every response comes back through onNext, which picks a branch by matching the method
 * name against each request object. A new avatar is chosen in the image picker with request code
 * 1433, previewed in onImagePickComplete, and uploaded as a multipart part from onActivityResult.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Entity.api.GetUserGetApi;
import com.sylavik.xinfuxinji.Entity.api.LogoutGetApi;
import com.sylavik.xinfuxinji.Entity.api.UpLoadImagePostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.NetWork.listener.upload.ProgressRequestBody;
import com.sylavik.xinfuxinji.NetWork.listener.upload.UploadProgressListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.CompressImageUtil;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.Util.imagepicker.AndroidImagePicker;
import com.sylavik.xinfuxinji.Util.imagepicker.bean.ImageItem;
import com.sylavik.xinfuxinji.Util.imagepicker.demo.ImagesGridActivity;
import com.sylavik.xinfuxinji.Widget.GlideRoundTransform;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		AndroidImagePicker.OnImagePickCompleteListener, HttpOnNextListener {
	private final String TAG = SettingActivity.class.getSimpleName();
	private RelativeLayout btnLogo;
	private RelativeLayout btnUsername;
	private RelativeLayout btPwd;
	private TextView btnLogout;
	private RelativeLayout btEmail;
	private GetUserGetApi mGetUserGetApi;
	private UpLoadImagePostApi mUpLoadImagePostApi;
	private LogoutGetApi mLogoutGetApi;
	private ImageView imgHead;
	private TextView tvUsername;
	private TextView tvEmali;
	/**
	 * Passed to UpLoadImagePostApi's constructor in initData; each upload instead sets its freshly
	 * built part directly on the request's imgs field.
	 */
	private MultipartBody.Part images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Views are bound before initData starts the profile request, because onNext writes into
		// tvUsername, tvEmali and imgHead.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setText(R.id.tv_title, "个人信息");
		setOnClick(R.id.btn_left, this);
		btnLogo = (RelativeLayout) findViewById(R.id.btn_logo);
		btnUsername = (RelativeLayout) findViewById(R.id.btn_username);
		btPwd = (RelativeLayout) findViewById(R.id.bt_pwd);
		btnLogout = (TextView) findViewById(R.id.btn_logout);
		btEmail = (RelativeLayout) findViewById(R.id.bt_email);
		imgHead = (ImageView) findViewById(R.id.img_head);
		tvUsername = (TextView) findViewById(R.id.tv_username);
		tvEmali = (TextView) findViewById(R.id.tv_emali);
		btnLogo.setOnClickListener(this);
		btPwd.setOnClickListener(this);
		btnUsername.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		btEmail.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mHttpManager = HttpManager.getInstance(this, this);
		mLogoutGetApi = new LogoutGetApi();
		mGetUserGetApi = new GetUserGetApi();
		mHttpManager.doHttpDeal(mGetUserGetApi);
		// Built once and reused for every upload; onActivityResult replaces its imgs part before
		// each send.
		mUpLoadImagePostApi = new UpLoadImagePostApi(images);
	}

	@Override
	public void onNext(String result, String method) {
		// The three checks are independent ifs keyed on the request's method name, so a response
		// is handled by whichever request object reports the same name.
		if (method.equals(mGetUserGetApi.getMethod())) {
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("status");
				String message = obj.optString("showMessage");
				if (code == 1) {
					JSONObject data = obj.optJSONObject("data");
					// Android's optString renders a JSON null as the text "null", so a profile
					// with no nickname shows the placeholder text instead of that word.
					if (data.optString("nickname").equals("null")) {
						tvUsername.setText("未设置");
					} else {
						tvUsername.setText(data.optString("nickname"));
					}
					tvEmali.setText(data.optString("phone"));
					Glide.with(mContext).load(data.optString("head_img"))
							.placeholder(R.drawable.default_user_icon)
							.error(R.drawable.default_user_icon)
							.transform(new GlideRoundTransform(mContext))
							.into(imgHead);
				} else {
					ToastShow.getInstance(mContext).show(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (method.equals(mLogoutGetApi.getMethod())) {
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("status");
				String message = obj.optString("showMessage");
				if (code == 1) {
					ToastShow.getInstance(mContext).show("注销成功");
					// Clears the saved credentials and session keys, and resets the logout flag
					// that onClick set to true before sending the request.
					PreferenceUtil.writeStr(mContext, "userId", null);
					PreferenceUtil.writeStr(mContext, "ticket", null);
					PreferenceUtil.writeStr(mContext, "save_username", "");
					PreferenceUtil.writeStr(mContext, "save_password", "");
					PreferenceUtil.writeBool(mContext, "logout", false);
					// Two broadcasts, refresh_shopcar and refresh_userinfo, are sent before
					// finish() so any registered receivers can reload now that the session is
					// cleared.
					Intent shopCarIntent = new Intent();
					shopCarIntent.setAction("refresh_shopcar");
					sendBroadcast(shopCarIntent);
					Intent userInfoIntent = new Intent();
					userInfoIntent.setAction("refresh_userinfo");
					sendBroadcast(userInfoIntent);
					finish();
				} else {
					ToastShow.getInstance(mContext).show(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (method.equals(mUpLoadImagePostApi.getMethod())) {
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.optInt("status");
				String message = obj.optString("showMessage");
				if (code == 1) {
					ToastShow.getInstance(mContext).show("修改成功");
					// On success, the response's data field is taken as the new avatar URL and
					// replaces the local preview shown by onImagePickComplete.
					Glide.with(mContext).load(obj.optString("data"))
							.placeholder(R.drawable.default_user_icon)
							.error(R.drawable.default_user_icon)
							.transform(new GlideRoundTransform(mContext))
							.into(imgHead);
					Intent intent = new Intent("refresh_userinfo");
					sendBroadcast(intent);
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
		ToastShow.getInstance(mContext).show(R.string.json_error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.btn_logo:
			mIntent = new Intent();
			// Must match the case in onActivityResult, which is where the upload is started.
			int requestCode = 1433;
			AndroidImagePicker.getInstance().setSelectMode(0);
			// The picker is a shared singleton, so its mode, camera option and completion listener
			// are set again on each launch.
			AndroidImagePicker.getInstance().setShouldShowCamera(false);
			AndroidImagePicker.getInstance().setOnImagePickCompleteListener(this);
			mIntent.setClass(this, ImagesGridActivity.class);
			startActivityForResult(mIntent, requestCode);
			break;
		case R.id.btn_username:
			mIntent = new Intent(mContext, UserChangeActivity.class);
			startActivity(mIntent);
			break;
		case R.id.bt_email:
			mIntent = new Intent(mContext, UserChangeActivity.class);
			startActivity(mIntent);
			break;
		case R.id.bt_pwd:
			mIntent = new Intent(mContext, ChangPassWordActivity.class);
			startActivity(mIntent);
			break;
		case R.id.btn_logout:
			// Set before the request is sent; the success branch in onNext writes it back to
			// false.
			PreferenceUtil.writeBool(mContext, "logout", true);
			mHttpManager.doHttpDeal(mLogoutGetApi);
			break;
		default:
			break;
		}
	}

	@Override
	public void onImagePickComplete(List<ImageItem> items) {
		// Only previews the first picked file locally; nothing is uploaded here.
		if (items.size() > 0) {
			Glide.with(mContext).load(new File(items.get(0).path))
					.placeholder(R.drawable.default_user_icon)
					.error(R.drawable.default_user_icon)
					.transform(new GlideRoundTransform(mContext))
					.into(imgHead);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1433:
			if (resultCode == Activity.RESULT_OK) {
				// The selection is read back from the picker singleton, and the last item is
				// taken, so with several picks only the last one is sent.
				int size = AndroidImagePicker.getInstance()
						.getSelectedImages().size();
				if (size > 0) {
					File file = new File(AndroidImagePicker.getInstance()
							.getSelectedImages().get(size - 1).path);
					// The compressed copy is what gets sent, while the MIME type below is still
					// guessed from the original path.
					File fileUpload = CompressImageUtil.scale(file);
					// the form field keeps the original file name, the body carries the compressed image
					String filename = file.getName();
					RequestBody body = RequestBody
							.create(MediaType.parse(guessMimeType(AndroidImagePicker
									.getInstance().getSelectedImages()
									.get(size - 1).path)), fileUpload);
					// The body is wrapped in ProgressRequestBody with an empty listener, so
					// progress callbacks arrive but are ignored.
					MultipartBody.Part part = MultipartBody.Part
							.createFormData(
									"file_name",
									filename,
									new ProgressRequestBody(body,
											new UploadProgressListener() {

												@Override
												public void onProgress(
														long currentBytesCount,
														long totalBytesCount) {
												}
											}));
					// The part must be set on the shared request object before doHttpDeal, since
					// the same instance is reused for every upload.
					mUpLoadImagePostApi.imgs = part;
					mHttpManager.doHttpDeal(mUpLoadImagePostApi);
				}
			}
			break;

		}
	}

	@Override
	protected void onResume() {
		// Refetches the profile whenever the screen returns to the front, so edits made in
		// UserChangeActivity or ChangPassWordActivity show up.
		mHttpManager.doHttpDeal(mGetUserGetApi);
		super.onResume();
	}

	/**
	 * Looks the type up from the path's extension in the JDK file-name map; an unknown or missing
	 * extension gives application/octet-stream.
	 */
	private String guessMimeType(String path) {
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentTypeFor = fileNameMap.getContentTypeFor(path);
		if (contentTypeFor == null) {
			contentTypeFor = "application/octet-stream";
		}
		return contentTypeFor;
	}

	@Override
	protected void onDestroy() {
		// Clears the picker singleton, which holds the selection that onActivityResult reads, when
		// this screen goes away.
		AndroidImagePicker.getInstance().clear();
		super.onDestroy();
	}

}
