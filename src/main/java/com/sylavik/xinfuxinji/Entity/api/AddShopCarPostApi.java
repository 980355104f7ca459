/*
 * Wraps the addcart.do request: the constructor stores the main and sub goods keys and the
 * quantity, and getObservable sends them as three multipart fields.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class AddShopCarPostApi extends BaseApi {
    public String mainGoodsMdf;
  public   String subGoodsMdf;
    public String quantity;

    public AddShopCarPostApi(String mainGoodsMdf, String subGoodsMdf, String quantity) {
        this.mainGoodsMdf = mainGoodsMdf;
        this.subGoodsMdf = subGoodsMdf;
        this.quantity = quantity;
        setMethod("app/shopping/addcart.do");
    }

    /**
     * Quantity is a String, so a count of 2 must be passed as "2", and a null field is omitted
     * from the request.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.addShopCart(mainGoodsMdf,subGoodsMdf,quantity);
    }
}
