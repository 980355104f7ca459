package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

/**
 * Posts an inquiry addressed to the agency identified by agencyId.
 */
public class GetAddInquirePostApi extends BaseApi {
    public String agencyId;
    public String content;

    public GetAddInquirePostApi(String agencyId, String content) {
        this.agencyId = agencyId;
        this.content = content;
        setMethod("app/xinjiInquire/addInquire.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        // Passed positionally as agencyId, then content, matching getAddInquire.
        return postService.getAddInquire(agencyId, content);
    }
}
