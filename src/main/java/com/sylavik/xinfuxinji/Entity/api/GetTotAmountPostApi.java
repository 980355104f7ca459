/*
 * Requests the total amount from app/order/getTotAmount.do using subGoodsMdf, addressId,
 * subGoodsCount and actIdStr, which the constructor stores and getObservable forwards unchanged to
 * getTotAmount.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetTotAmountPostApi extends BaseApi {

    public String subGoodsMdf;
    public String addressId;
    /**
     * The count is a String like the other values, so a caller sends a quantity of 3 as "3".
     */
    public String subGoodsCount;
    public String actIdStr;

    public GetTotAmountPostApi(String subGoodsMdf, String addressId, String subGoodsCount, String actIdStr) {
        this.subGoodsMdf = subGoodsMdf;
        this.addressId = addressId;
        this.subGoodsCount = subGoodsCount;
        this.actIdStr = actIdStr;
        setMethod("app/order/getTotAmount.do");

    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        // Order must match getTotAmount: goods, address, count, then actIdStr.
        return postService.getTotAmount(subGoodsMdf, addressId, subGoodsCount, actIdStr);
    }
}
