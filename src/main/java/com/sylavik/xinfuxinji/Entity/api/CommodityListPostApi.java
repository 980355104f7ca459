/*
 * Carries every filter for one page of the product search and forwards all twelve values as
 * multipart text fields to HttpPostService.getCommodityList.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

public class CommodityListPostApi extends BaseApi {

    public String keyword;
  public  String classifyId;
  public  String sort;
    /**
     * A separate field from keyword, sent under its own part name; both go out together when set.
     */
    public String  keywords;
    public String isDistance;
   public String screen;
   public String longitude;
   public String latitude;
    public String beginPrice;
   public String endPrice;
    public String  page;
   public String pageSize;


    /**
     * Page and size are Strings, so page 2 with 10 items per page is passed as "2" and "10".
     */
    public CommodityListPostApi(String keyword, String classifyId, String sort, String keywords, String isDistance, String screen, String longitude, String latitude, String beginPrice, String endPrice, String page, String pageSize) {
     this.keyword=keyword;
        this.classifyId = classifyId;
        this.sort = sort;
        this.keywords = keywords;
        this.isDistance = isDistance;
        this.screen = screen;
        this.longitude = longitude;
        this.latitude = latitude;
        this.beginPrice = beginPrice;
        this.endPrice = endPrice;
        this.page = page;
        this.pageSize = pageSize;
        setMethod("app/goods/xinjiGoodsList.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        // Every argument is a String bound by position, so swapping two here, such as longitude
        // and latitude, still compiles but sends each value under the other's name.
        return httpService.getCommodityList(keyword,classifyId,sort,keywords,isDistance,screen,longitude,latitude,beginPrice,endPrice,page,pageSize);
    }
}
