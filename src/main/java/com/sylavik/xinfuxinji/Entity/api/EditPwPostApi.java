/*
 * Changes the password by posting the current and new values to editPassword.do through
 * HttpPostService.getEditPw.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class EditPwPostApi extends BaseApi {
    public String curpw;
    public String newpw;

    public EditPwPostApi(String curpw, String newpw) {
        this.curpw = curpw;
        this.newpw = newpw;
        setMethod("app/user/editPassword.do");
    }


    /**
     * curpw and newpw are forwarded unchanged in that order; swapping them would still compile,
     * since both are Strings.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getEditPw(curpw,newpw);
    }
}
