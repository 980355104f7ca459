/*
 * Requests a product's base detail by goodsId and mainGoodsMdf through
 * HttpPostService.getCommodityDetail.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class CommodityDetailPostApi extends BaseApi {


    private String goodsId;
    private String mainGoodsMdf;

    public CommodityDetailPostApi(String goodsId, String mainGoodsMdf) {

        this.goodsId = goodsId;
        this.mainGoodsMdf=mainGoodsMdf;
        setMethod("app/goods/goodsDetailBase.do");
    }

    /**
     * Both ids go out as separate text parts in this order, and a null one is omitted rather than
     * sent empty.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getCommodityDetail(goodsId,mainGoodsMdf);
    }
}
