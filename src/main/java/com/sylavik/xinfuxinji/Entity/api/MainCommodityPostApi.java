/*
 * Builds the indexGoodsList request with progress display switched off, keeping keyword and paging
 * values until getObservable forwards them to getMainCommodity.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 首页农资快购
 */
public class MainCommodityPostApi extends BaseApi {
    private String keywords;
    /**
     * Unlike keywords and pageSize, page is public, so a caller holding this instance can change
     * it before the next getObservable call.
     */
    public String page;
    private String pageSize;

    public MainCommodityPostApi(String keywords, String page, String pageSize) {
        this.keywords = keywords;
        this.page = page;
        this.pageSize = pageSize;
        setShowProgress(false);
        setMethod("app/goods/indexGoodsList.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getMainCommodity(keywords, page, pageSize);

    }
}
