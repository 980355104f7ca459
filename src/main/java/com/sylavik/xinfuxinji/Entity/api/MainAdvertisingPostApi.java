/*
 * Describes one paged farmTecList request. The constructor stores the four query values and picks
 * the method path, and getObservable later hands those same values to
 * HttpPostService.getMainAdvertising.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 首页农广天地
 */
public class MainAdvertisingPostApi extends BaseApi {
    public String type;
    public String classifyId;
    public String page;
    public String pageSize;

    public MainAdvertisingPostApi(String type, String classifyId, String page, String pageSize) {
        this.type = type;
        this.classifyId = classifyId;
        this.page = page;
        this.pageSize = pageSize;
        setShowProgress(false);
        // type must be non-null or equals throws. "80" selects 80app/farmTec/farmTecList.do, and
        // any other value, such as "1", selects app/farmTec/farmTecList.do.
        if(type.equals("80")){
            setMethod("80app/farmTec/farmTecList.do");
        }else {
            setMethod("app/farmTec/farmTecList.do");
        }

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        return httpService.getMainAdvertising(type, classifyId, page, pageSize);
    }
}
