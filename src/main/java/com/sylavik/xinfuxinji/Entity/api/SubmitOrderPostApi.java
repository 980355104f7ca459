/*
 * Holds the eight values of an order submission, from addressId to remark, and passes them to
 * HttpPostService.submitOrder when getObservable is called.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 提交订单
 */
public class SubmitOrderPostApi extends BaseApi {
    /**
     * Every field is a public String, so counts and ids are carried as text, and this class does
     * no parsing or validation of them.
     */
    public String addressId;
    public String sendMethod;
    public String payType;
    public String subGoodsMdf;
    public String subGoodsCount;
    public String actIdStr;
    public String voucherId;
    public String remark;


    public SubmitOrderPostApi(String addressId, String sendMethod, String payType, String subGoodsMdf, String subGoodsCount, String actIdStr, String voucherId, String remark) {
        this.addressId = addressId;
        this.sendMethod = sendMethod;
        this.payType = payType;
        this.subGoodsMdf = subGoodsMdf;
        this.subGoodsCount = subGoodsCount;
        this.actIdStr = actIdStr;
        this.voucherId = voucherId;
        this.remark = remark;
        setMethod("app/order/submitOrder.do");

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        // This order must match submitOrder's parameter order. All eight are String, so a mismatch
        // would still compile and send values in the wrong positions.
        return httpService.submitOrder(addressId, sendMethod, payType, subGoodsMdf, subGoodsCount, actIdStr, voucherId, remark);
    }
}
