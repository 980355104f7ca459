/*
 * Fetches the second-level classifications under one first-level id through
 * HttpPostService.getClassifySec, passing false to setShowProgress.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class ClassifySecPostApi extends BaseApi {

    /**
     * Private and set only by the constructor, so each instance always asks for the same parent
     * classification.
     */
    private String firstClaId;

    public ClassifySecPostApi(String firstClaId) {
        this.firstClaId=firstClaId;
        setMethod("app/goods/classifySec.do");
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getClassifySec(firstClaId);
    }
}
