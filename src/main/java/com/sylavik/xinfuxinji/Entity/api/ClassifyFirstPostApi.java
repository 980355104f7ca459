/*
 * Fetches the first-level classification list with a parameterless GET through
 * HttpPostService.getClassifyFirst, passing false to setShowProgress.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class ClassifyFirstPostApi extends BaseApi {


    public ClassifyFirstPostApi() {
        setMethod("app/user/login.do");
        setShowProgress(false);
    }


    /**
     * Holds no request state, so every call yields an identical request.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getClassifyFirst();
    }
}
