/*
 * Marks one address as the default by posting its addressId to defAddr.do through
 * HttpPostService.defAddress.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class DefAddressPostApi extends BaseApi {
    public String addressId;

    public DefAddressPostApi(String addressId) {
        this.addressId = addressId;
        setMethod("app/address/defAddr.do");
    }

    /**
     * Reads addressId at call time, so a value changed after construction is the one sent.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.defAddress(addressId);
    }
}
