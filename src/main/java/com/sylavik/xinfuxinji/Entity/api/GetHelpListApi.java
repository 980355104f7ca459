/*
 * Requests one page of entries from app/h/helpList.do; page and pageSize are the only values, and
 * they go to getHelpList in that order. Both are strings, so numeric paging values must be
 * converted first, for example with String.valueOf(3).
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetHelpListApi extends BaseApi {
    public String page;
    public String pageSize;

    public GetHelpListApi(String page, String pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        setMethod("app/h/helpList.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getHelpList(page, pageSize);
    }
}
