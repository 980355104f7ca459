/*
 * Lets a buyer rate an order on four rating bars, write a review, choose whether to stay anonymous
 * and attach photos, then sends everything in one multipart request. The order key and product
 * image URL come in through the launching Intent. The request object is built once in initData,
 * and its fields are overwritten on each submit. Photos are chosen through the shared
 * AndroidImagePicker singleton, whose completion callback fills list and redraws the four image
 * slots; on submit, getFile turns list into compressed upload parts. The server reply arrives in
 * onNext, where a status of 1 broadcasts a refresh with the row position and closes the screen.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Entity.api.CommentOrderPostApi;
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

public class OrderCommentActivity extends BaseActivity implements HttpOnNextListener,View.OnClickListener, AndroidImagePicker.OnImagePickCompleteListener{
    private final String TAG=OrderCommentActivity.class.getSimpleName();
    private CommentOrderPostApi mCommentOrderPostApi;
    /**
     * Read from the "mdf" Intent extra and passed as the first constructor argument of the
     * request; it is not changed afterwards.
     */
    private String mdf;

    private ImageView img1,img2,img3,img4;
    private ImageView mIvHead;
    private AppCompatRatingBar mRatingbar1,mRatingbar2,mRatingbar3,mRatingbar4;

    private EditText et_content;
    private CheckBox box;
    private String goodsPictur;

    /**
     * Request code for the image grid screen, which any of the four slots can open.
     */
    private final int REQ_IMAGE = 1433;
    /**
     * Images from the latest pick; each pick replaces the whole list instead of adding to it.
     */
    private List<ImageItem> list = new ArrayList<>();
    /**
     * Starts as four empty slots and is handed to the request in initData; getFile replaces it
     * with an array sized to the picked images.
     */
    private MultipartBody.Part[] files=new MultipartBody.Part[4];
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);

        mHttpManager=HttpManager.getInstance(this, this);
        mdf=getIntent().getStringExtra("mdf");
        goodsPictur=getIntent().getStringExtra("goodsPictur");
        // The list row the order came from, handed on in the broadcast; -1 when the caller gives none.
        position=getIntent().getIntExtra("position",-1);

        // The picker is a shared singleton, so this screen registers itself as the completion
        // listener before any slot can open the grid; onDestroy clears its selection again.
        AndroidImagePicker androidImagePicker = AndroidImagePicker.getInstance();
        androidImagePicker.setOnImagePickCompleteListener(this);
        androidImagePicker.setShouldShowCamera(false);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title,"评价");
        setOnClick(R.id.btn_left,this);
        setOnClick(R.id.btn_submit,this);
        img1= (ImageView) findViewById(R.id.img1);
        img1.setOnClickListener(this);
        img2= (ImageView) findViewById(R.id.img2);
        img2.setOnClickListener(this);
        img3= (ImageView) findViewById(R.id.img3);
        img3.setOnClickListener(this);
        img4= (ImageView) findViewById(R.id.img4);
        img4.setOnClickListener(this);

        mIvHead=(ImageView)findViewById(R.id.iv_head);
        mRatingbar1= (AppCompatRatingBar) findViewById(R.id.ratingbar1);
        mRatingbar2= (AppCompatRatingBar) findViewById(R.id.ratingbar2);
        mRatingbar3= (AppCompatRatingBar) findViewById(R.id.ratingbar3);
        mRatingbar4= (AppCompatRatingBar) findViewById(R.id.ratingbar4);
        box= (CheckBox) findViewById(R.id.box);
        et_content= (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void initData() {
        Glide.with(mContext)
                .load(goodsPictur)
                .centerCrop()
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .into(mIvHead);
        // Built once with blank scores and text; onClick fills those fields just before sending,
        // so the same object is reused if the user submits again after an error.
        mCommentOrderPostApi=new CommentOrderPostApi(mdf,"","","","","","",files);
    }

    @Override
    public void onNext(String result, String method) {
        // Replies to other requests on the shared manager are ignored by comparing method names.
        if (method.equals(mCommentOrderPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // Only status 1 counts as success: the broadcast carries the row position so a
                // listening list can refresh that entry, and RESULT_OK informs a caller waiting
                // for a result. Any other status just shows the server message and keeps the form
                // open.
                if (code == 1) {
                    ToastShow.getInstance(mContext).show(message);
                    mIntent=new Intent("refresh_order_comment");
                    mIntent.putExtra("position",position);
                    sendBroadcast(mIntent);
                    setResult(RESULT_OK);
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
        // Every failure reported by the manager shows the same string resource, whatever the
        // cause.
        ToastShow.getInstance(mContext).show(R.string.json_error );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // checkInput shows a toast for the first missing field and returns false, so
                // nothing is sent until all four ratings and the text are filled.
                if (checkInput()){
                    mCommentOrderPostApi.content=et_content.getText().toString();

                    // Ratings are floats rounded to whole numbers and sent as strings, e.g. 3.5
                    // stars becomes "4" and 2.4 becomes "2". Zero never reaches here because
                    // checkInput rejects it.
                    mCommentOrderPostApi.score=""+ Math.round(mRatingbar1.getRating());
                    mCommentOrderPostApi.goodsScore=""+Math.round(mRatingbar2.getRating());
                    mCommentOrderPostApi.deliveryScore=""+Math.round(mRatingbar3.getRating());
                    mCommentOrderPostApi.serviceScore=""+Math.round(mRatingbar4.getRating());
                    // The anonymous flag is sent as "1" when the box is checked, else "0".
                    mCommentOrderPostApi.isAno=box.isChecked()?"1":"0";
                    // With no picked images, getFile is skipped and the request keeps the
                    // four-slot array given in initData.
                    if (getFileList().length>0){
                        getFile();
                    }
                    mHttpManager.doHttpDeal(mCommentOrderPostApi);
                }
                break;
            case R.id.img1:
            case R.id.img2:
            case R.id.img3:
            case R.id.img4:
                Intent intent = new Intent();
                // Every slot opens the same grid, and the chosen images come back through
                // onImagePickComplete and replace all earlier picks, so which slot was tapped does
                // not matter.
                AndroidImagePicker.getInstance().setSelectMode(1);
                AndroidImagePicker.getInstance().setShouldShowCamera(false);
                intent.setClass(this, ImagesGridActivity.class);
                startActivityForResult(intent, REQ_IMAGE);
                break;
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }
    /**
     * Builds one multipart part per picked image. The body is the compressed file from
     * CompressImageUtil.scale, while the part's filename and MIME type come from the original
     * path. Parts are named file_name0, file_name1 and so on in pick order, and the finished array
     * is stored on the request.
     */
    public void getFile(){
        File[] fileList=getFileList();
        files=new MultipartBody.Part[fileList.length];
        for (int i=0;i<fileList.length;i++){
            File file=new File(fileList[i].getPath());
            //压缩图片
            File fileUpload=CompressImageUtil.scale(file);
            String filename=file.getName();
            RequestBody requestBody=RequestBody.create(MediaType.parse(guessMimeType(fileList[i].getPath())),fileUpload);
            MultipartBody.Part part=MultipartBody.Part.createFormData("file_name"+i,filename
                    ,new ProgressRequestBody(requestBody, new UploadProgressListener() {
                        @Override
                        public void onProgress(long currentBytesCount, long totalBytesCount) {
                        }
                    }));
            files[i]=part;
        }
        mCommentOrderPostApi.fileList=files;
    }
    @Override
    public void onImagePickComplete(List<ImageItem> items) {
        list.clear();
        list.addAll(items);
        // Slots fill in order: each picked image up to the fourth gets a thumbnail, the next slot
        // shows the select placeholder as an add button, and later slots are hidden. With two
        // images, img1 and img2 show photos, img3 shows the placeholder and img4 is gone; with
        // none, only img1 shows, as the placeholder.
        if (list.size()>=1){
            Glide.with(mContext)
                    .load(new File(list.get(0).path))
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.img_needs_select)
                    .error(R.drawable.icon_loading)
                    .into(img1);
            if (list.size()>=2){
                img2.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(new File(list.get(1).path))
                        .centerCrop()
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.img_needs_select)
                        .error(R.drawable.icon_loading)
                        .into(img2);
                if (list.size()>=3){
                    img3.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(new File(list.get(2).path))
                            .centerCrop()
                            .dontAnimate()
                            .thumbnail(0.5f)
                            .placeholder(R.drawable.img_needs_select)
                            .error(R.drawable.icon_loading)
                            .into(img3);
                    if (list.size()>=4){
                        img4.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(new File(list.get(3).path))
                                .centerCrop()
                                .dontAnimate()
                                .thumbnail(0.5f)
                                .placeholder(R.drawable.img_needs_select)
                                .error(R.drawable.icon_loading)
                                .into(img4);
                    }else {
                        // With exactly three images, img4 becomes the add slot.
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
            img1.setImageResource(R.drawable.img_needs_select);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
        }

    }

    /**
     * Checks run in a fixed order and only the first missing item is reported: overall score,
     * goods, delivery, service, then the review text.
     */
    private boolean checkInput(){
        boolean valid=false;
        if (mRatingbar1.getRating()==0){
            ToastShow.getInstance(mContext).show("请选择评分");
        }else if (mRatingbar2.getRating()==0){
            ToastShow.getInstance(mContext).show("请选择商品满意度");
        }else if (mRatingbar3.getRating()==0){
            ToastShow.getInstance(mContext).show("请选择配送满意度");
        }else if (mRatingbar4.getRating()==0){
            ToastShow.getInstance(mContext).show("请选择服务满意度");
        }else if (TextUtils.isEmpty(et_content.getText())){
            ToastShow.getInstance(mContext).show("请输入评价");
        }else {
            valid=true;
        }
        return valid;
    }
    /**
     * 获取多个图片文件
     */
    private File[] getFileList() {
        // Maps each picked item's path to a File in pick order; an empty list gives an empty
        // array, which is what onClick tests before calling getFile.
        File[] files=new File[list.size()];
        for (int i=0;i<list.size();i++){
            files[i]=new File(list.get(i).path);
        }
        return files;
    }
    /**
     * 获取多个图片key
     */
    private String[] getFileKeys() {
        String[] keys=new String[list.size()];
        for (int i=0;i<list.size();i++){
            keys[i] = "img"+i;
        }
        return keys;
    }
    @Override
    protected void onDestroy() {
        // Clears the singleton picker's selection so a later screen using it starts empty.
        AndroidImagePicker.getInstance().clearSelectedImages();
        super.onDestroy();
    }
    /**
     * 获取文件的MIME_TYPE
     */
    private String guessMimeType(String path) {
        // Looks up the type by the extension of the original, uncompressed file name in the JDK's
        // built-in table; for example, a path ending in .png yields image/png.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream"; // 无法识别的情况下给个默认值
        }
        return contentTypeFor;
    }
}
