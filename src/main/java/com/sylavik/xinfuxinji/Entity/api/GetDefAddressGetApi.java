/*
 * Calls app/address/userDefaultAddr.do with no parameters, so instances hold no state of their
 * own; getObservable only returns the service's getDefAddress observable, creating a new service
 * proxy each time.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetDefAddressGetApi extends BaseApi {
    public GetDefAddressGetApi() {
        setMethod("app/address/userDefaultAddr.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getDefAddress();
    }
}
