/*
 * Composes a forum post from typed text and images chosen in a picker, then sends it to the server
 * as one request. onCreate registers this activity with the shared AndroidImagePicker instance, so
 * images chosen in ImagesGridActivity arrive in onImagePickComplete, which stores them in list and
 * fills the four preview slots. Submitting validates the text and copies it onto the single
 * GetAddForumPostApi object. If images were picked, getFile turns each one into a multipart part
 * on that same object. onNext then checks the server status, and on success it broadcasts
 * "refresh_discuss" and closes the screen.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Entity.api.GetAddForumPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.NetWork.listener.upload.ProgressRequestBody;
import com.sylavik.xinfuxinji.NetWork.listener.upload.UploadProgressListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.CompressImageUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.Util.imagepicker.AndroidImagePicker;
import com.sylavik.xinfuxinji.Util.imagepicker.bean.ImageItem;
import com.sylavik.xinfuxinji.Util.imagepicker.demo.ImagesGridActivity;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布论坛帖子
 */
public class DiscussSubmitActivity extends BaseActivity implements
		HttpOnNextListener,View.OnClickListener,AndroidImagePicker.OnImagePickCompleteListener {
	private EditText et_content;
	private TextView btn_submit;
	private ImageView img1,img2,img3,img4;// 上传的图片
	/**
	 * mTypeId holds the board id from the launching intent's "typeId" extra, and it is null if the
	 * extra is absent; initData hands it to the request.
	 */
	private String mTypeId,typeId;
	/**
	 * This stays null until getFile runs on submit, so initData passes null into the request.
	 */
	private MultipartBody.Part[] files;
	private GetAddForumPostApi mGetAddForumPostApi;
	/**
	 * Request code used when starting the image grid activity.
	 */
	private final int REQ_IMAGE = 1433;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_submit);
		// The picker is a shared instance, so registering here routes its completion callback to
		// this activity.
		AndroidImagePicker androidImagePicker = AndroidImagePicker.getInstance();
		androidImagePicker.setOnImagePickCompleteListener(this);
		androidImagePicker.setShouldShowCamera(false);
		mHttpManager = HttpManager.getInstance(this, this);
		mTypeId=getIntent().getStringExtra("typeId");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setOnClick(R.id.btn_left, this);
		setText(R.id.tv_title, "发帖");
		et_content = (EditText) findViewById(R.id.et_content);
		btn_submit = (TextView) findViewById(R.id.btn_right3);
		btn_submit.setVisibility(View.VISIBLE);
		btn_submit.setOnClickListener(this);
		btn_submit.setText("发布");

		img1 = (ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(this);
		img2 = (ImageView) findViewById(R.id.img2);
		img2.setOnClickListener(this);
		img3 = (ImageView) findViewById(R.id.img3);
		img3.setOnClickListener(this);
		img4 = (ImageView) findViewById(R.id.img4);
		img4.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// The request object is built once with empty content and the current files (null at this
		// point). Each submit overwrites its content and file fields in place, so the same object
		// is sent again on a retry.
		mGetAddForumPostApi =new GetAddForumPostApi("",mTypeId,files);
	}

	@Override
	public void onNext(String result, String method) {
		// Only responses for the post method are handled; any other method is ignored.
		if (method.equals(mGetAddForumPostApi.getMethod())) {
			try {
				JSONObject obj=new JSONObject(result);
				int code=obj.optInt("status");
				String message=obj.optString("showMessage");
				// Status 1 counts as success. Any other status shows the server's message and
				// leaves the screen open, so the user can edit and resend.
				if(code==1){
					ToastShow.getInstance(mContext).show(message);
					// The broadcast has no "position" extra, so ForumActivity's receiver treats it
					// as a full reload from page 1.
					Intent intent=new Intent("refresh_discuss");
					sendBroadcast(intent);
					finish();
				}else {
					ToastShow.getInstance(mContext).show(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(ApiException e) {
		// Every network or parse failure shows the same generic string, and the activity stays
		// open.
		ToastShow.getInstance(mContext).show(
				R.string.json_error);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				onBackPressed();
				break;

			case R.id.btn_right3:
				// TextUtils.isEmpty only rejects zero-length text, so content made only of spaces
				// still passes.
				if (checkInput()) {
					mGetAddForumPostApi.content=et_content.getText().toString();
					// With nothing picked, getFile is skipped and the request keeps its earlier
					// file value, which is null on the first submit.
					if (getFileList().length>0){
						getFile();
					}
					mHttpManager.doHttpDeal(mGetAddForumPostApi);
				}
				break;
			case R.id.img1:
			case R.id.img2:
			case R.id.img3:
			case R.id.img4:
				Intent intent = new Intent();
				// Mode and camera flag are set again on every tap because the picker instance is
				// shared with other screens.
				AndroidImagePicker.getInstance().setSelectMode(AndroidImagePicker.Select_Mode_Multi);
				AndroidImagePicker.getInstance().setShouldShowCamera(false);
				intent.setClass(this, ImagesGridActivity.class);
				// All four slots open the same picker, and its result replaces the whole
				// selection, not just the tapped slot.
				startActivityForResult(intent, REQ_IMAGE);
				break;

			default:
				break;
		}
	}
	/**
	 * getFile compresses each picked path with CompressImageUtil.scale and uploads the scaled
	 * file. The part's file name and MIME type, however, come from the original path. Field names
	 * follow the index, so two images go up as "file_name0" and "file_name1". The finished array
	 * replaces the request's file field.
	 */
	public void getFile(){
		final File[] fileList = getFileList();

		files = new MultipartBody.Part[fileList.length];
		for (int i = 0; i < fileList.length; i++) {
			File fileOld = new File(fileList[i].getPath());
			File fileUpload=CompressImageUtil.scale(fileOld);
			String filename = fileOld.getName();
			// 按文件名推断图片类型
			RequestBody requestBody = RequestBody.create(MediaType.parse(guessMimeType(fileList[i].getPath())), fileUpload);
			MultipartBody.Part part = MultipartBody.Part.createFormData
					("file_name"+i, filename, new ProgressRequestBody(requestBody, new UploadProgressListener() {
						@Override
						public void onProgress(long currentBytesCount, long totalBytesCount) {
							// 上传进度不做处理
						}
					}));
			files[i]=part;
		}
		mGetAddForumPostApi.file=files;
	}
	/**
	 * guessMimeType looks up the content type from the path's extension using the JDK's file-name
	 * map. A path whose extension the map doesn't know falls back to "application/octet-stream".
	 */
	private String guessMimeType(String path) {
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentTypeFor = fileNameMap.getContentTypeFor(path);
		if (contentTypeFor == null) {
			contentTypeFor = "application/octet-stream";
		}
		return contentTypeFor;
	}
	private boolean checkInput() {
		if (TextUtils.isEmpty(et_content.getText().toString())) {
			ToastShow.getInstance(mContext).show("请输入发帖内容");
			return false;
		}

		return true;
	}
	/**
	 * Holds the current picker selection, which is replaced wholesale on each pick; it feeds both
	 * the previews and the uploaded files.
	 */
	private List<ImageItem> list = new ArrayList<ImageItem>();

	@Override
	public void onImagePickComplete(List<ImageItem> items) {
		// The nested size checks fill slots in order. The slot after the last image shows the
		// "needs select" drawable so another pick can be started, and later slots are hidden. For
		// example, two images load into img1 and img2, img3 shows the placeholder, and img4 is
		// gone. img1 is never hidden.
		list.clear();
		list.addAll(items);
		if (list.size()>=1){
			Glide.with(mContext)
					.load(new File(list.get(0).path))
					.centerCrop()
					.dontAnimate()
					.thumbnail(0.5f)
					.placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading)
					.into(img1);
			if (list.size()>=2){
				img2.setVisibility(View.VISIBLE);
				Glide.with(mContext)
						.load(new File(list.get(1).path))
						.centerCrop()
						.dontAnimate()
						.thumbnail(0.5f)
						.placeholder(R.drawable.icon_loading)
						.error(R.drawable.icon_loading)
						.into(img2);
				if (list.size()>=3){
					img3.setVisibility(View.VISIBLE);
					Glide.with(mContext)
							.load(new File(list.get(2).path))
							.centerCrop()
							.dontAnimate()
							.thumbnail(0.5f)
							.placeholder(R.drawable.icon_loading)
							.error(R.drawable.icon_loading)
							.into(img3);
					// With four or more images, all four slots show pictures; images past the
					// fourth get no preview but getFile still uploads them.
					if (list.size()>=4){
						img4.setVisibility(View.VISIBLE);
						Glide.with(mContext)
								.load(new File(list.get(3).path))
								.centerCrop()
								.dontAnimate()
								.thumbnail(0.5f)
								.placeholder(R.drawable.icon_loading)
								.error(R.drawable.icon_loading)
								.into(img4);
					}else {
						img4.setVisibility(View.VISIBLE);
						img4.setImageResource(R.drawable.img_needs_select);
					}
				}else {
					img3.setVisibility(View.VISIBLE);
					img3.setImageResource(R.drawable.img_needs_select);
					img4.setVisibility(View.GONE);
				}
			}else {
				img2.setVisibility(View.VISIBLE);
				img2.setImageResource(R.drawable.img_needs_select);
				img3.setVisibility(View.GONE);
				img4.setVisibility(View.GONE);
			}
		}else {
			// An empty pick resets to the initial single placeholder slot.
			img1.setImageResource(R.drawable.img_needs_select);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);
		}
	}
	/**
	 * getFileList builds File objects from the picked paths in selection order, and returns an
	 * empty array when nothing is picked.
	 */
	private File[] getFileList() {
		File[] files = new File[list.size()];
		for (int i = 0; i < list.size(); i++) {
			files[i] = new File(list.get(i).path);
		}
		return files;
	}
	private String[] getFileKeys() {
		String[] keys = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			keys[i] = "img"+i ;
		}
		return keys;
	}

	@Override
	protected void onDestroy() {
		//清除已选中的图片
		AndroidImagePicker.getInstance().clearSelectedImages();
		super.onDestroy();
	}

}
