/*
 * Calls app/address/userAddr.do with no parameters: the constructor only sets the path, and
 * getObservable returns the service's getAddress observable.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetAddressGetApi extends BaseApi {
    public GetAddressGetApi() {
        setMethod("app/address/userAddr.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getAddress();
    }
}
