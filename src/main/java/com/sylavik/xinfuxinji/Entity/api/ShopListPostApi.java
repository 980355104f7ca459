/*
 * Gathers nine search, location, sort and paging strings for the agencyList request and forwards
 * them to getShopList when getObservable is called.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class ShopListPostApi extends BaseApi {
    public String keywords;
    public String classifyId;
    public String sort;
    public String isDistance;
    public String screen;
    public String longitude;
    public String latitude;
    public String page;
    public String pageSize;

    /**
     * The parameter keyword is stored in the field keywords. The fields are declared in a
     * different order from the parameters, and only the parameter order matters to callers.
     */
    public ShopListPostApi(String keyword, String classifyId, String longitude, String latitude, String sort, String isDistance, String screen, String page, String pageSize) {
        this.keywords = keyword;
        this.classifyId = classifyId;
        this.sort = sort;
        this.isDistance = isDistance;
        this.screen = screen;
        this.longitude = longitude;
        this.latitude = latitude;
        this.page = page;
        this.pageSize = pageSize;
        setMethod("app/xinjiAgency/agencyList.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        // Arguments go out in constructor order, with longitude and latitude before sort. Every
        // one is a String, so swapping two still compiles.
        return httpService.getShopList(keywords, classifyId, longitude, latitude, sort, isDistance, screen, page, pageSize);

    }
}
