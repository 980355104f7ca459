/*
 * Confirms receipt of an order by posting mainOrderMdf to confirmReceipt.do through
 * HttpPostService.confirmOrder.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class ConfirmOrderPostApi extends BaseApi {
    public String mainOrderMdf;
    /**
     * Stored for the caller only; the request carries mainOrderMdf alone.
     */
    public int position;

    public ConfirmOrderPostApi(String mainOrderMdf, int position) {
        this.mainOrderMdf = mainOrderMdf;
        this.position = position;
        setMethod("app/order/confirmReceipt.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.confirmOrder(mainOrderMdf);
    }
}
