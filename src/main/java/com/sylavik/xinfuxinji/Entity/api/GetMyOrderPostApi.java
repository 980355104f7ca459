/*
 * Lists orders one page at a time, filtered by status, from app/order/myOrder.do. The three
 * strings keep the order page, pageSize, status from the constructor through to getMyOrder;
 * putting status before the paging values would compile but send the values swapped.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetMyOrderPostApi extends BaseApi {
    public String page;
    public String pageSize;
    public String status;

    public GetMyOrderPostApi(String page, String pageSize, String status) {
        this.page = page;
        this.pageSize = pageSize;
        this.status = status;
        setMethod("app/order/myOrder.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getMyOrder(page, pageSize, status);
    }
}
