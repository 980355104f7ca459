/*
 * Pages through entries of one type at app/tools/listTools.do. The constructor takes type, page,
 * pageSize, and getToolList receives them in the same order, for example a type followed by "1"
 * and "15" for the first page of fifteen.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetToolListPostApi extends BaseApi {
    public String page;
    public String pageSize;
    public String type;

    public GetToolListPostApi(String type, String page, String pageSize) {
        this.type = type;
        this.page = page;
        this.pageSize = pageSize;
        setMethod("app/tools/listTools.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getToolList(type, page, pageSize);
    }
}
