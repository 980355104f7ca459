/*
 * Sends mainOrderMdf and a reason, in that order, to the path app/order/cancleOrder.do through
 * getRefundOrder; the constructor sets the path, and getObservable calls the service with the
 * stored fields.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetRefundOrderPostApi extends BaseApi {
    public String mainOrderMdf;
    public String reason;

    public GetRefundOrderPostApi(String mainOrderMdf, String reason) {
        this.mainOrderMdf = mainOrderMdf;
        this.reason = reason;
        setMethod("app/order/cancleOrder.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getRefundOrder(mainOrderMdf, reason);
    }
}
