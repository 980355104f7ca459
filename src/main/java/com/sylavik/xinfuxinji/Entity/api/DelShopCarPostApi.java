/*
 * Removes a cart entry by posting cartId to delcart.do through HttpPostService.delShopCart,
 * passing false to setShowProgress.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class DelShopCarPostApi extends BaseApi {
    public String cartId;

    public DelShopCarPostApi(String cartId) {
        this.cartId=cartId;
        setShowProgress(false);
        setMethod("app/shopping/delcart.do");
    }
    /**
     * A fresh service proxy is created from the given Retrofit on each call.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.delShopCart(cartId);
    }
}
