/*
 * Stores the edited profile values (name, nickname, birthday, email, sex) and gives them to the
 * service's getEditUserInfo call, after the constructor passes the relative path
 * app/user/editUserInfo.do to setMethod. The fields are public and are read only when
 * getObservable runs, so anything reassigned in between is what gets sent.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class EditUserInfoPostApi extends BaseApi {
    public String collectType;
    public String name;
    public String nickname;
    public String birthday;
    public String email;
    public String sex;

    public EditUserInfoPostApi(String name, String nickname, String birthday, String email, String sex) {
        this.name = name;
        this.nickname = nickname;
        this.birthday = birthday;
        this.email = email;
this.sex=sex;
        setMethod("app/user/editUserInfo.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getEditUserInfo(name, nickname, birthday, email, sex);
    }
}
