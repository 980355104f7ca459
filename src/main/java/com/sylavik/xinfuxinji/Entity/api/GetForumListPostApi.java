/*
 * Pages through records of one classifyId at app/record/forumList.do.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetForumListPostApi extends BaseApi {
    public String page;
    public String pageSize;
    public String classifyId;

    /**
     * classifyId comes first in both the constructor and the getForumList call, although the
     * fields declare it last; to fetch the second page of ten, a caller passes "2" and "10".
     */
    public GetForumListPostApi(String classifyId, String page, String pageSize) {
        this.classifyId = classifyId;
        this.page = page;
        this.pageSize = pageSize;
        setMethod("app/record/forumList.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getForumList(classifyId, page, pageSize);
    }
}
