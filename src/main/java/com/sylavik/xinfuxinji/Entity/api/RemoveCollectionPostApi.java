/*
 * Wraps a single collectId for the removeCollection request and forwards it to getRemoveCollection
 * when getObservable runs.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 删除收藏
 */
public class RemoveCollectionPostApi extends BaseApi {
    public String collectId;

    public RemoveCollectionPostApi(String collectId) {
        this.collectId = collectId;

        // Only the path is set here. Progress display is not changed, unlike in the home list and
        // cart requests.
        setMethod("app/collection/removeCollection.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getRemoveCollection(collectId);
    }
}
