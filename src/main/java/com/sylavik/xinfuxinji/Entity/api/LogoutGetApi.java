/*
 * Calls app/user/logout.do with no parameters, so the constructor only sets the path, and
 * getObservable returns getLogout from a proxy made by retrofit.create.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class LogoutGetApi extends BaseApi {
    public LogoutGetApi() {
        setMethod("app/user/logout.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getLogout();
    }
}
