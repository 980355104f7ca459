/*
 * Builds the shareparam request from share_type and link_id, which getObservable passes to
 * getShare in that order.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

//用户分享

public class SharePostApi extends BaseApi {

    public String share_type;

    public String link_id;

    /**
     * Both values are stored as given, with no null or format check.
     */
    public SharePostApi(String share_type, String link_id) {
        this.share_type = share_type;
        this.link_id = link_id;
        setMethod("app/appcenter/shareparam.do");

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getShare(share_type, link_id);
    }
}
