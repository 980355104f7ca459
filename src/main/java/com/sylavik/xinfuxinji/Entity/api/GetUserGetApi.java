/*
 * Sets its method path in the constructor, and getObservable builds the call from an
 * HttpPostService that Retrofit creates, with no arguments passed.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

/**
 * Parameterless request for the logged-in user's profile.
 */
public class GetUserGetApi extends BaseApi {
    public GetUserGetApi() {
        setMethod("app/user/getUserInfo.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getUser();
    }
}
