/*
 * Requests area data from app/area/getArea.do by passing flag and then id to the service's getArea
 * call. Both values are stored unchanged and read only when getObservable runs.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetAreaPostApi extends BaseApi {
    public String flag;
    public String id;

    public GetAreaPostApi(String flag, String id) {
        this.flag = flag;
        this.id = id;
        setMethod("app/area/getArea.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getArea(flag, id);
    }
}
