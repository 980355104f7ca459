package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class ShopDetailPostApi extends BaseApi {
    private String id;

    /**
     * id is forwarded unchanged to getShopDetail. Unlike the list requests, progress display is
     * not turned off here.
     */
    public ShopDetailPostApi(String id) {
        this.id = id;
        setMethod("app/xinjiAgency/agencyDetail.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getShopDetail(id);
    }
}
