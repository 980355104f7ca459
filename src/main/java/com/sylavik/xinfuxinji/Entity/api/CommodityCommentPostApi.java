/*
 * Loads one page of comments for a product, filtered by grade, through
 * HttpPostService.getCommodityComment, passing false to setShowProgress.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class CommodityCommentPostApi extends BaseApi {
    /**
     * Private, unlike the other fields, so the product key can be chosen only at construction,
     * while grade and paging stay writable until getObservable reads them.
     */
    private String mainGoodsMdf;
    public  String grade;
    public  String page;
    public  String pageSize;

    public CommodityCommentPostApi(String mainGoodsMdf, String grade, String page, String pageSize) {
        this.mainGoodsMdf=mainGoodsMdf;
        this.grade=grade;
        this.page=page;
        this.pageSize=pageSize;
        setMethod("app/goods/goodsDetailComment.do");
        setShowProgress(false);

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getCommodityComment(mainGoodsMdf,grade,page,pageSize);
    }
}
