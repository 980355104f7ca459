/*
 * Holds a feedback text together with phone type, system version and app version, and forwards
 * them to the service's getFeedback call; the constructor stores the four values and sets the path
 * app/appcenter/commitFeedback.do.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class FeedbackPostApi extends BaseApi {
    public String content;
    public String phoneType;
    public String phoneSysVersion;
    public String appVersion;

    public FeedbackPostApi(String content, String phoneType, String phoneSysVersion, String appVersion) {
        this.content = content;
        this.phoneType = phoneType;
        this.phoneSysVersion = phoneSysVersion;
        this.appVersion = appVersion;
        setMethod("app/appcenter/commitFeedback.do");
    }

    /**
     * Each call builds a new service proxy with retrofit.create and forwards the four fields in
     * the order content, phone type, system version, app version.
     */
    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getFeedback(content, phoneType, phoneSysVersion, appVersion);
    }
}
