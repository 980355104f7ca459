package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

/**
 * Posts an inquiry about the goods identified by goodsId.
 */
public class GetAddInquirePostApi extends BaseApi {
    public String goodsId;
    public String content;

    public GetAddInquirePostApi(String goodsId, String content) {
        this.goodsId = goodsId;
        this.content = content;
        setMethod("app/xinjiInquire/addInquire.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        // Passed positionally as goodsId, then content, matching getAddInquire.
        return postService.getAddInquire(goodsId, content);
    }
}
