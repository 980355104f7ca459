/*
 * Packages the five userRegister values, including the password, into one request object.
 * getObservable forwards them unchanged to HttpPostService.getReg in constructor order.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 注册
 */
public class RegPostApi extends BaseApi {
    /**
     * All five fields are private, and this class has no setters, so the request content is fixed
     * once the constructor returns.
     */
    private String username;
    private String password;
    private String regCode;
    private String regType;
    private String userType;// 用户类别

    public RegPostApi(String username, String password, String regCode, String regType, String userType) {
        this.username = username;
        this.password = password;
        this.regCode = regCode;
        this.regType = regType;
        this.userType = userType;

        setMethod("app/user/userRegister.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        // A null argument is stored and forwarded as is, because no field is checked before this
        // call.
        return httpService.getReg(username, password, regCode, regType, userType);
    }
}
