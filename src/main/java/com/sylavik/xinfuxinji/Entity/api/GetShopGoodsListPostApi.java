/*
 * Requests one page of goods for an agency from app/xinjiAgency/agencyGoods.do, narrowed by
 * classifyId, sort and keyword. All six strings pass to getShopGoodsList in constructor order:
 * agencyId, classifyId, sort, page, pageSize, keyword.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetShopGoodsListPostApi extends BaseApi {
    public String agencyId;
    public String classifyId;
    public String sort;
    public String page;
    public String pageSize;
    public String keyword;

    public GetShopGoodsListPostApi(String agencyId,String classifyId, String sort, String page, String pageSize, String keyword) {
        this.agencyId=agencyId;
        this.classifyId = classifyId;
        this.sort = sort;
        this.page = page;
        this.pageSize = pageSize;
        this.keyword = keyword;
// Turns off BaseApi's progress flag for this request; among the classes here, only this one and
// LoginPostApi call setShowProgress.
setShowProgress(false);
        setMethod("app/xinjiAgency/agencyGoods.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getShopGoodsList(agencyId,classifyId,sort, page, pageSize, keyword);
    }
}
