/*
 * Lets the user write a new demand posting, or edit an existing one, with title, phone, content
 * and picked images, then sends it through HttpManager as a GetBusinessPostApi request. A
 * serializable "dataList" extra switches the screen to edit mode: the fields are prefilled and the
 * request carries that item's id, while without it the id is empty and a history button is shown.
 * Images come from the AndroidImagePicker singleton, whose completion callback replaces `list`. On
 * submit, getFile turns `list` into multipart parts on the request before doHttpDeal runs. A
 * status of 1 broadcasts "refresh_business_list" and closes the screen, and onDestroy clears the
 * picker's selection.
 */
package com.sylavik.xinfuxinji.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Bean.BusinessBean;
import com.sylavik.xinfuxinji.Entity.api.GetBusinessPostApi;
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

public class BusinessActivity extends BaseActivity implements View.OnClickListener, AndroidImagePicker.OnImagePickCompleteListener, HttpOnNextListener {

    /**
     * Image slots: img1 always shows, and img2 to img4 are revealed one at a time by
     * onImagePickComplete as more images are picked.
     */
    private ImageView img1, img2, img3, img4;
    private EditText mEtTitle, mEtPhone, mEtContent;
    private String mId;
    private GetBusinessPostApi mGetBusinessPostApi;
    /**
     * Multipart parts built by getFile; still null when initData passes it to the request
     * constructor.
     */
    private MultipartBody.Part[] files;
    /**
     * Images from the latest pick, in picker order; each completion replaces the whole content.
     */
    private List<ImageItem> list = new ArrayList<>();
    /**
     * Non-null only when launched with the "dataList" extra, and that is what selects edit mode in
     * initView and initData.
     */
    private BusinessBean mBusinessBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        mHttpManager = HttpManager.getInstance(this, this);
        mBusinessBean = (BusinessBean) getIntent().getSerializableExtra("dataList");
        // initView must run before initData, because initData writes into the EditTexts that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // The history button is only shown and wired in new-post mode, so edit mode never opens
        // the history list.
        if (mBusinessBean != null) {
            setText(R.id.tv_title, "更改发布需求");
        } else {
            setText(R.id.tv_title, "发布需求");
            setText(R.id.btn_right3, "发布历史");
            setOnClick(R.id.btn_right3, this);
            findViewById(R.id.btn_right3).setVisibility(View.VISIBLE);
        }
        setOnClick(R.id.btn_left, this);
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtContent = (EditText) findViewById(R.id.et_content);
        img1 = (ImageView) findViewById(R.id.img1);
        img1.setOnClickListener(this);
        img2 = (ImageView) findViewById(R.id.img2);
        img2.setOnClickListener(this);
        img3 = (ImageView) findViewById(R.id.img3);
        img3.setOnClickListener(this);
        img4 = (ImageView) findViewById(R.id.img4);
        img4.setOnClickListener(this);
        setOnClick(R.id.bt_submit, this);
    }

    @Override
    protected void initData() {
        // In edit mode the bean's id goes into the request; the three empty strings are
        // placeholders that onClick overwrites from the EditTexts at submit time.
        if (mBusinessBean != null) {
            //更改需求标题
            mGetBusinessPostApi = new GetBusinessPostApi(mBusinessBean.id, "", "", "", files);
            mEtTitle.setText(mBusinessBean.title);
            mEtPhone.setText(mBusinessBean.phone);
            mEtContent.setText(mBusinessBean.content);
        } else {
            mGetBusinessPostApi = new GetBusinessPostApi("", "", "", "", files);
        }
        // Registers this activity with the picker singleton so the selection made in
        // ImagesGridActivity comes back through onImagePickComplete.
        AndroidImagePicker instance = AndroidImagePicker.getInstance();
        instance.setOnImagePickCompleteListener(this);
    }

    @Override
    public void onNext(String result, String method) {
        // HttpManager reports every result with its method name, so only the post request's result
        // is handled here.
        if (method.equals(mGetBusinessPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                // optInt gives 0 when "status" is missing, so that case takes the failure branch
                // and shows "showMessage", which is "" if absent.
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    ToastShow.getInstance(mContext).show(message);
                    // Broadcast so a listening list screen can reload before this one finishes.
                    mIntent = new Intent("refresh_business_list");
                    sendBroadcast(mIntent);
                    finish();
                } else
                    ToastShow.getInstance(mContext).show(message);
            } catch (JSONException e) {
                // Unparseable JSON is only logged, and the user sees no message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        // Every network or parse failure reported by HttpManager shows the same generic string.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.bt_submit:
                // Field values are copied onto the request only after validation, so the latest
                // edits are what gets sent.
                if (checkInput()) {
                    mGetBusinessPostApi.content = mEtContent.getText().toString();
                    mGetBusinessPostApi.title = mEtTitle.getText().toString();
                    mGetBusinessPostApi.phone = mEtPhone.getText().toString();
                    // Parts are rebuilt only when images are picked; otherwise the request's
                    // fileList stays as it was.
                    if (getFileList().length > 0)
                        getFile();
                    mHttpManager.doHttpDeal(mGetBusinessPostApi);
                }
                break;
            case R.id.btn_right3:
                mIntent = new Intent(mContext, BusinessHistoryActivity.class);
                startActivity(mIntent);
                break;
            case R.id.img1:
            case R.id.img2:
            case R.id.img3:
            case R.id.img4:
                // All four slots open the same multi-select grid without the camera, and the new
                // selection replaces `list` as a whole.
                Intent intent = new Intent();
                int REQUEST_CODE = 0x0599;
                AndroidImagePicker.getInstance().setSelectMode(AndroidImagePicker.Select_Mode_Multi);
                AndroidImagePicker.getInstance().setShouldShowCamera(false);
                intent.setClass(BusinessActivity.this, ImagesGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    /**
     * Checks title, then phone, then content, and stops at the first empty one with its own toast.
     * TextUtils.isEmpty only tests for null or zero length, so text made only of spaces passes.
     */
    public boolean checkInput() {
        if (TextUtils.isEmpty(mEtTitle.getText())) {
            ToastShow.getInstance(mContext).show("请输入标题");
            return false;
        } else if (TextUtils.isEmpty(mEtPhone.getText())) {
            ToastShow.getInstance(mContext).show("请输入电话号码");
            return false;
        } else if (TextUtils.isEmpty(mEtContent.getText())) {
            ToastShow.getInstance(mContext).show("请输入内容");
            return false;
        } else
            return true;
    }

    @Override
    public void onImagePickComplete(List<ImageItem> items) {
        // Shows one empty placeholder slot after the last filled one. Example: 2 images fill img1
        // and img2, img3 shows the add placeholder and img4 is hidden. With 0 images, img1 is
        // reset and the rest are hidden. Images past the fourth stay in `list` without a slot.
        list.clear();
        list.addAll(items);
        if (list.size() >= 1) {
            Glide.with(mContext).load(new File(list.get(0).path))
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.img_needs_select)
                    .error(R.drawable.icon_loading)
                    .into(img1);
            if (list.size() >= 2) {
                img2.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(new File(list.get(1).path))
                        .centerCrop()
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.img_needs_select)
                        .error(R.drawable.icon_loading)
                        .into(img2);
                if (list.size() >= 3) {
                    img3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(new File(list.get(2).path))
                            .centerCrop()
                            .dontAnimate()
                            .thumbnail(0.5f)
                            .placeholder(R.drawable.img_needs_select)
                            .error(R.drawable.icon_loading)
                            .into(img3);
                    if (list.size() >= 4) {
                        img4.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(new File(list.get(3).path))
                                .centerCrop()
                                .dontAnimate()
                                .thumbnail(0.5f)
                                .placeholder(R.drawable.img_needs_select)
                                .error(R.drawable.icon_loading)
                                .into(img4);
                    } else {
                        // Exactly three images: img4 becomes the empty slot for adding more.
                        img4.setVisibility(View.VISIBLE);
                        img4.setImageResource(R.drawable.img_needs_select);
                    }
                } else {
                    img3.setVisibility(View.VISIBLE);
                    img3.setImageResource(R.drawable.img_needs_select);
                    img4.setVisibility(View.GONE);
                }
            } else {
                img2.setVisibility(View.VISIBLE);
                img2.setImageResource(R.drawable.img_needs_select);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
            }
        } else {
            img1.setImageResource(R.drawable.img_needs_select);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
        }
    }

    public void getData() {

    }

    /**
     * Builds one multipart part per picked image under the field names "file_name0", "file_name1",
     * and so on. Each part carries the original file name and the MIME type guessed from the
     * original path, but its body is the file returned by CompressImageUtil.scale.
     */
    public void getFile() {
        // File objects are rebuilt from the paths in `list`, so parts follow picker order, e.g.
        // the third image becomes "file_name2".
        File[] fileList = getFileList();
        files = new MultipartBody.Part[fileList.length];
        for (int i = 0; i < fileList.length; i++) {
            File file = new File(fileList[i].getPath());
            // The upload body is the scaled file, while the part's file name and MIME type come
            // from the original path.
            File fileUpload = CompressImageUtil.scale(file);
            String filename = file.getName();
            RequestBody requestBody = RequestBody.create(MediaType.parse(guessMimeType(fileList[i].getPath())), fileUpload);
            MultipartBody.Part part = MultipartBody.Part
                    .createFormData("file_name" + i,
                            filename,
                            new ProgressRequestBody(requestBody, new UploadProgressListener() {
                                @Override
                                public void onProgress(long currentBytesCount, long totalBytesCount) {

                                }
                            }));
            files[i] = part;
        }
        // Replaces any parts from an earlier submit attempt with this fresh array.
        mGetBusinessPostApi.fileList = files;
    }

    private File[] getFileList() {
        // Same length and order as `list`; empty when nothing is picked, which is what onClick
        // tests.
        File[] files = new File[list.size()];
        for (int i = 0; i < list.size(); i++) {
            files[i] = new File(list.get(i).path);
        }
        return files;
    }

    private String[] getFileKeys() {
        // Keys follow list order, e.g. three images give "img0", "img1", "img2".
        String[] keys = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            keys[i] = "img" + i;
        }
        return keys;
    }

    /**
     * 根据文件路径获取文件mime type
     */
    private String guessMimeType(String path) {
        // URLConnection's map looks up by file-name extension, e.g. "a.jpg" gives "image/jpeg";
        // unknown extensions fall back to the generic binary type below.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    @Override
    protected void onDestroy() {
        //清除已选中的图片
        AndroidImagePicker.getInstance().clearSelectedImages();
        // The picker is a shared singleton, so its selection is cleared here or the next screen
        // that opens it would start with these images still selected.
        super.onDestroy();
    }

}
