/*
 * Lists comments for the record id one page at a time from app/record/listComment.do. The
 * constructor and getObservable keep the same order (id, page, pageSize), and all three are
 * strings, for example page "2" with pageSize "10".
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetForumCommentPostApi extends BaseApi {
    public String id;
    public String page;
    public String pageSize;

    public GetForumCommentPostApi(String id, String page, String pageSize) {
        this.id = id;
        this.page = page;
        this.pageSize = pageSize;
        setMethod("app/record/listComment.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getForumComment(id, page, pageSize);
    }
}
