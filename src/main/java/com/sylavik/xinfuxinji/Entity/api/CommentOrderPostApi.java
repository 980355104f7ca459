/*
 * Submits a review of an order: the constructor stores the order key, the text, the overall and
 * per-aspect scores, the isAno flag and prebuilt image parts, and getObservable passes them to
 * HttpPostService.commentOrder as one multipart request.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;

import rx.Observable;

public class CommentOrderPostApi extends BaseApi {
    public String orderMdf;
    public String content;
    /**
     * Scores travel as text, so a rating of 5 is passed as "5".
     */
    public String score;
    public String goodsScore;
    public String deliveryScore;
    public String serviceScore;
    public String isAno;
    /**
     * Each element is a complete MultipartBody.Part built by the caller with its own field name; a
     * null array adds no file parts.
     */
    public MultipartBody.Part[] fileList;

    public CommentOrderPostApi(String orderMdf, String content, String score, String goodsScore, String deliveryScore, String serviceScore, String isAno, MultipartBody.Part[] fileList) {
        this.orderMdf = orderMdf;
        this.content = content;
        this.score = score;
        this.goodsScore = goodsScore;
        this.deliveryScore = deliveryScore;
        this.serviceScore = serviceScore;
        this.isAno = isAno;
        this.fileList = fileList;
        setMethod("app/order/commentOrder.do");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpService = retrofit.create(HttpPostService.class);
        // Arguments are matched by position, not by name. This order must follow the parameter
        // order of HttpPostService.commentOrder, with files first and isAno last.
        return httpService.commentOrder(
                fileList,
                orderMdf,
                content,
                score,
                goodsScore,
                deliveryScore,
        serviceScore,
        isAno);
    }
}
