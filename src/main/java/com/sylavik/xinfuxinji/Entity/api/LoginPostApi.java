/*
 * Sends a username and password to app/user/login.do through getLogin.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class LoginPostApi extends BaseApi {
    /**
     * Unlike the public fields of the other classes, the credentials are private, so they can be
     * set only through the constructor.
     */
    private String username;
    private String password;

    public LoginPostApi(String username, String password) {
        this.username = username;
        this.password = password;
        // Progress display is switched off for this request through BaseApi's setShowProgress.
        setShowProgress(false);
        setMethod("app/user/login.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getLogin(username, password);
    }
}
