/*
 * Submits text, a classifyId and an array of multipart file parts to app/record/forumAdd.do;
 * getObservable forwards all three to getAddForum exactly as stored.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;

public class GetAddForumPostApi extends BaseApi {
    public String content;
    public String classifyId;
    /**
     * The array is kept by reference, not copied, so changes made to it before getObservable runs
     * are included in the request.
     */
    public MultipartBody.Part[] file;

    public GetAddForumPostApi(String content, String classifyId, MultipartBody.Part[] file) {
        this.content = content;
        this.classifyId = classifyId;
        this.file = file;
        setMethod("app/record/forumAdd.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getAddForum(content, classifyId, file);
    }
}
