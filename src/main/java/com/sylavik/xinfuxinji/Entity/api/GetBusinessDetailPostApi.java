/*
 * Fetches one record by id from app/needs/initNeeds.do: the constructor stores the id and sets the
 * path, and getObservable forwards the id to getBusinessDetail through a proxy made by
 * retrofit.create.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetBusinessDetailPostApi extends BaseApi {
    public String id;

    public GetBusinessDetailPostApi(String id) {
        this.id = id;
        setMethod("app/needs/initNeeds.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getBusinessDetail(id);
    }
}
