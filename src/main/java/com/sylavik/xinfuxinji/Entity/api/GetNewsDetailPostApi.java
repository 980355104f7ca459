/*
 * Loads a single entry by id from app/farmTec/farmTecDetail.do; the constructor stores the id and
 * sets the path, and getObservable forwards the id to getNewsDetail.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetNewsDetailPostApi extends BaseApi {
    public String id;

    public GetNewsDetailPostApi(String id) {
        this.id = id;
        setMethod("app/farmTec/farmTecDetail.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getNewsDetail(id);
    }
}
