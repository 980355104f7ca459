/*
 * Sends the given id to app/needs/deleteNeeds.do through getDelBusiness; the id is read when
 * getObservable runs, so reassigning the public field before then changes which id is sent.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetDelBusinessPostApi extends BaseApi {
    public String id;

    public GetDelBusinessPostApi(String id) {
        this.id = id;
        setMethod("app/needs/deleteNeeds.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getDelBusiness(id);
    }
}
