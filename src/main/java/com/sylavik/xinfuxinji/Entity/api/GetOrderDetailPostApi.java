/*
 * Loads details from app/order/orderDetail.do keyed by orderMdf, the only value; it is stored at
 * construction and passed unchanged to getOrderDetail each time getObservable is called.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetOrderDetailPostApi extends BaseApi {
    public String orderMdf;

    public GetOrderDetailPostApi(String orderMdf) {
        this.orderMdf = orderMdf;
        setMethod("app/order/orderDetail.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getOrderDetail(orderMdf);
    }
}
