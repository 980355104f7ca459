/*
 * Stores a record id and a comment text and sets the path app/record/createComment.do;
 * getObservable hands both values to getCreateForumComment through a proxy that retrofit.create
 * builds anew on each call.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetCreateForumCommentPostApi extends BaseApi {
    public String id;
    public String content;

    public GetCreateForumCommentPostApi(String id, String content) {
        this.id = id;
        this.content = content;
        setMethod("app/record/createComment.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        // Passed positionally as id, then content, matching getCreateForumComment.
        return postService.getCreateForumComment(id, content);
    }
}
