/*
 * Pages through records of a given type at app/needs/needsList.do.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetBusinessListPostApi extends BaseApi {
    public String page;
    public String pageSize;
    public String type;

    /**
     * The constructor takes type first, unlike the field order, and getObservable sends type, page
     * and pageSize in that same order; the paging values are strings, so a caller passes, for
     * example, "1" and "20".
     */
    public GetBusinessListPostApi(String type, String page, String pageSize) {
        this.type = type;
        this.page = page;
        this.pageSize = pageSize;
        setMethod("app/needs/needsList.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getBusinessList(type, page, pageSize);
    }
}
