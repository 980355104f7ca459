/*
 * Builds the request for the collect.do endpoint, sending linkId and collectType through
 * HttpPostService.getAddCollection and passing the same path to setMethod.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class AddCollectionPostApi extends BaseApi {
    public String linkId;
    public String collectType;

    public AddCollectionPostApi(String linkId, String collectType) {
        this.linkId = linkId;
        this.collectType = collectType;
        setMethod("app/collection/collect.do");
        setShowProgress(false);
    }

    /**
     * Fields are read here, not at construction, so changes made before this call reach the
     * request.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getAddCollection(linkId,collectType);
    }
}
