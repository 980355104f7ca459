/*
 * Request for one page of a shop's articles. The constructor stores the agency id, page and page
 * size and sets the method path. getObservable passes the three values to HttpPostService in that
 * order.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class ShopArticleListPostApi extends BaseApi {

    private String agencyId;
    /**
     * page and pageSize are public, so a caller can rewrite page and send the same object again
     * for the next page, as the shop articles screen does on pull-up.
     */
    public String page;
    public String pageSize;

    /**
     * page and pageSize are strings, so the caller formats the
     * numbers, e.g. "1" and "10". Progress display is off.
     */
    public ShopArticleListPostApi(String agencyId, String page, String pageSize) {
        this.agencyId = agencyId;
        this.page = page;
        this.pageSize = pageSize;
        setMethod("app/xinjiAgency/ListArticle.do");
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getShopArticleList(agencyId, page, pageSize);
    }
}
