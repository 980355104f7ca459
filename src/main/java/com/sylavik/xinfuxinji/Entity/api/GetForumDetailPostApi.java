/*
 * Loads one record from app/record/forumDetail.do: the id given to the constructor is the only
 * value, and it is passed to getForumDetail when getObservable runs.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetForumDetailPostApi extends BaseApi {
    public String id;

    public GetForumDetailPostApi(String id) {
        this.id = id;
        setMethod("app/record/forumDetail.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getForumDetail(id);
    }
}
