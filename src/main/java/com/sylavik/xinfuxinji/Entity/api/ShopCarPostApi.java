/*
 * Requests one page of the myCart list with progress display off. page and pageSize are strings
 * passed straight to getShopCar.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 购物车列表
 */
public class ShopCarPostApi extends BaseApi {

    /**
     * page is public, so a caller can advance it on the same instance before fetching the next
     * page.
     */
    public String page;
    public String pageSize;

    public ShopCarPostApi(String page, String pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        setMethod("app/shopping/myCart.do");
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getShopCar(page, pageSize);

    }
}
