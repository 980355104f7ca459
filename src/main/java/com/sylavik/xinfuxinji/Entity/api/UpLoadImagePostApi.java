/*
 * Uploads an image to saveAvatar. The constructor takes an OkHttp MultipartBody.Part, and
 * getObservable hands that part to uploadImage with progress display off.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;

import rx.Observable;

public class UpLoadImagePostApi extends BaseApi {
    public MultipartBody.Part imgs;


    public UpLoadImagePostApi(MultipartBody.Part imgs) {
        // The part is kept as the caller built it, so its form name, file name and content type
        // all come from the caller.
        this.imgs = imgs;
        setMethod("app/user/saveAvatar.do");
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.uploadImage(imgs);
    }
}
