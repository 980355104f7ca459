/*
 * Pages through entries filtered by collectType at app/collection/getCollectionList.do. Here the
 * paging values come first and collectType comes last, in both the constructor and the
 * getMyCollectionList call, which is the reverse of the list classes that take a type first.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetMyCollectionPostApi extends BaseApi {
    public String page;
    public String pageSize;
    public String collectType;

    public GetMyCollectionPostApi(String page, String pageSize, String collectType) {
        this.page = page;
        this.pageSize = pageSize;
        this.collectType = collectType;
        setMethod("app/collection/getCollectionList.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getMyCollectionList(page, pageSize, collectType);
    }
}
