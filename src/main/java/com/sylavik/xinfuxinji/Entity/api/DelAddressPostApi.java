/*
 * Deletes one address by posting its addressId to removeAddressById.do through
 * HttpPostService.delAddress.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class DelAddressPostApi extends BaseApi {
    public String addressId;

    public DelAddressPostApi(String addressId) {
        this.addressId = addressId;
        setMethod("app/address/removeAddressById.do");
    }

    /**
     * Nothing goes over the network until the returned Observable is subscribed.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.delAddress(addressId);
    }
}
