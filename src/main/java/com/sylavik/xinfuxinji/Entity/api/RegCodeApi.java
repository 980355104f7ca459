/*
 * Requests the sendRegCode endpoint for a username. The constructor records username, regType and
 * optType and sets the path, and getObservable passes them to getRegCode.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取注册验证码
 */
public class RegCodeApi extends BaseApi {
    public String username;
    public String regType;
    public String optType;

    public RegCodeApi(String username, String regType, String optType) {
        this.username = username;
        this.regType = regType;
        this.optType = optType;
        setMethod("app/user/sendRegCode.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        // The fields are public and are read here, not copied earlier, so changes made after
        // construction reach the request.
        return httpService.getRegCode(username, regType, optType);
    }
}
