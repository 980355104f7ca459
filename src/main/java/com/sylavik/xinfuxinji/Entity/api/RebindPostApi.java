/*
 * Sends phone, email, regCode and regType to the rebind endpoint. The values are fixed at
 * construction, read back in getObservable and passed to getRebind in that order.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 重新绑定
 */
public class RebindPostApi extends BaseApi {
    public String phone;
    public String email;
    public String regCode;
    public String regType;

    public RebindPostApi(String phone, String email, String regCode, String regType) {
        this.phone = phone;
        this.email = email;
        this.regCode = regCode;
        this.regType = regType;
        setMethod("app/user/rebind.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Retrofit creates a new HttpPostService proxy on every getObservable call, and no service
        // instance is cached in this class.
        HttpPostService httpService = retrofit.create(HttpPostService.class);

        return httpService.getRebind(phone, email, regCode, regType);
    }
}
