/*
 * Carries an order number, subject and pay method into the payOrder request. The constructor sets
 * the path, and getObservable forwards the three values, in that order, to
 * HttpPostService.payOrder.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 支付接口
 */
public class PayOrderPostApi extends BaseApi {
    public String orderNo;
    public String subject;
    public String payMethod;

    public PayOrderPostApi(String orderNo, String subject, String payMethod) {
        this.orderNo = orderNo;
        this.subject = subject;
        this.payMethod = payMethod;
        // setShowProgress is not called here, so the BaseApi setting is left as it is.
        setMethod("app/pay/payOrder.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.payOrder(orderNo, subject, payMethod);
    }
}
