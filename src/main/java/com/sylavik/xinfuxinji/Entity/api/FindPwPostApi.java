/*
 * Stores a username, password and regCode and sets the path app/user/retrievePassword.do;
 * getObservable then passes the three values, in that same order, to the service's getFindPw call
 * through a proxy built by retrofit.create.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class FindPwPostApi extends BaseApi {
    public String username;
    public String password;
    public String regCode;

    public FindPwPostApi(String username, String password, String regCode) {
        this.username = username;
        this.password = password;
        this.regCode = regCode;
        setMethod("app/user/retrievePassword.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getFindPw(username, password, regCode);
    }
}
