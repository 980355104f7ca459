/*
 * Saves a record made of id, title, phone, content and attached multipart file parts to
 * app/needs/saveNeeds.do; the constructor stores all five values and sets the path.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;

public class GetBusinessPostApi extends BaseApi {
    public String id;
    public String title;
    public String phone;
    public String content;
    public MultipartBody.Part[] fileList;

    public GetBusinessPostApi(String id, String title, String phone, String content, MultipartBody.Part[] fileList) {
        this.id = id;
        this.title = title;
        this.phone = phone;
        this.content = content;
        this.fileList = fileList;
        setMethod("app/needs/saveNeeds.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        // The file parts go first here even though the constructor takes them last, because
        // getBusiness takes the array first; the String arguments after it must stay in the order
        // id, title, phone, content.
        return postService.getBusiness(fileList, id, title, phone, content);
    }
}
