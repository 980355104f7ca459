/*
 * Pages through results from app/xinjiInquire/myInquire.do: the constructor keeps page and
 * pageSize and sets the path, and getObservable forwards both unchanged to getMyInquire through a
 * newly created service proxy.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetMyInquireGetApi extends BaseApi {
    public String page;
    public String pageSize;

    public GetMyInquireGetApi(String page, String pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        setMethod("app/xinjiInquire/myInquire.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getMyInquire(page, pageSize);
    }
}
