/*
 * Declares the app's server endpoints as a Retrofit interface: each method pairs a relative path
 * with its form fields, and Retrofit turns a call into an HTTP request. The BaseApi subclasses in
 * Entity.api call retrofit.create on this interface and invoke one method with their stored
 * fields. Methods marked @Multipart send a multipart/form-data POST in which each String annotated
 * with @Part becomes one named field, while the @GET methods send no body. Every method returns
 * Observable<String>, so the Retrofit instance needs an RxJava call adapter and a converter
 * yielding String, and a request runs only when its Observable is subscribed.
 */
package com.sylavik.xinfuxinji.Entity;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface HttpPostService {

    /**
     * 上传头像
     */
    @Multipart
    @POST("app/user/saveAvatar.do")
    Observable<String> uploadImage(@Part MultipartBody.Part file);

    /**
     * 获取一级分类
     */
    @GET("app/goods/classifyFirst.do")
    Observable<String> getClassifyFirst();

    /**
     * 获取二级分类
     */
    @Multipart
    @POST("app/goods/classifySec.do")
    Observable<String> getClassifySec(@Part("firstClaId") String firstClaId);

    /**
     * 获取产品列表
     */
    @Multipart
    @POST("app/goods/xinjiGoodsList.do")
    Observable<String> getCommodityList(
            @Part("keyword") String keyword,
            @Part("classifyId") String classifyId,
            @Part("sort") String sort,
            @Part("keywords") String keywords,
            @Part("isDistance") String isDistance,
            @Part("screen") String screen,
            @Part("longitude") String longitude,
            @Part("latitude") String latitude,
            @Part("beginPrice") String beginPrice,
            @Part("endPrice") String endPrice,
            @Part("page") String page,
            @Part("pageSize") String pageSize);

    /**
     * 获取订单列表
     */
    @Multipart
    @POST("app/order/myOrder.do")
    Observable<String> getMyOrder(
            @Part("page") String page,
            @Part("pageSize") String pageSize,
            @Part("status") String status);

    /**
     * 注销
     */
    @GET("app/user/logout.do")
    Observable<String> getLogout();

    /**
     * 找回密码
     */
    @Multipart
    @POST("app/user/retrievePassword.do")
    Observable<String> getFindPw(@Part("username") String username, @Part("password") String password, @Part("regCode") String regCode);

    /**
     * 注册验证码
     */
    @Multipart
    @POST("app/user/sendRegCode.do")
    Observable<String> getRegCode(@Part("username") String username, @Part("regType") String regType, @Part("optType") String optType);

    /**
     * 重新绑定
     */
    @Multipart
    @POST("app/user/rebind.do")
    Observable<String> getRebind(@Part("phone") String phone, @Part("email") String email, @Part("regCode") String regCode, @Part("regType") String regType);

    /**
     * 注册
     */
    @Multipart
    @POST("app/user/userRegister.do")
    Observable<String> getReg(
            @Part("username") String username,
            @Part("password") String password,
            @Part("regCode") String regCode,
            @Part("regType") String regType,
            @Part("userType") String userType);

    /**
     * 用户登录
     */
    @Multipart
    @POST("app/user/login.do")
    Observable<String> getLogin( @Part("username") String username, @Part("password") String password);

    /**
     * 产品详情
     */
    @Multipart
    @POST("app/goods/goodsDetailBase.do")
    Observable<String> getCommodityDetail(@Part("goodsId") String goodsId, @Part("mainGoodsMdf") String mainGoodsMdf);

    /**
     * 购物车列表
     */
    @Multipart
    @POST("app/shopping/myCart.do")
    Observable<String> getShopCar(@Part("page") String page, @Part("pageSize") String pageSize);

    /**
     * 优惠券或金额 总价格
     */
    @Multipart
    @POST("app/order/getTotAmount.do")
    Observable<String> getTotAmount(@Part("subGoodsMdf") String subGoodsMdf, @Part("addressId") String addressId,
                                    @Part("subGoodsCount") String subGoodsCount, @Part("actIdStr") String actIdStr);

    /**
     * 营业点列表
     */
    @Multipart
    @POST("app/xinjiAgency/agencyList.do")
    Observable<String> getShopList(
            @Part("keywords") String keywords,
            @Part("classifyId") String classifyId,
            @Part("longitude") String longitude,
            @Part("latitude") String latitude,
            @Part("sort") String sort,
            @Part("isDistance") String isDistance,
            @Part("screen") String screen,
            @Part("page") String page,
            @Part("pageSize") String pageSize);

    /**
     * 营业点详情
     */
    @Multipart
    @POST("app/xinjiAgency/agencyDetail.do")
    Observable<String> getShopDetail(@Part("id") String id);

    /**
     * 创建需求
     */
    @Multipart
    @POST("app/needs/saveNeeds.do")
    Observable<String> getBusiness(
            @Part MultipartBody.Part[] fileList,
            @Part("id") String id, @Part("title")
            String title,
            @Part("phone") String phone,
            @Part("content") String content);

    /**
     * 需求详情
     */
    @Multipart
    @POST("app/needs/initNeeds.do")
    Observable<String> getBusinessDetail(@Part("id") String id);

    /**
     * 删除需求
     */
    @Multipart
    @POST("app/needs/deleteNeeds.do")
    Observable<String> getDelBusiness(@Part("id") String id);

    /**
     * 需求列表
     */
    @Multipart
    @POST("app/needs/needsList.do")
    Observable<String> getBusinessList(@Part("type") String type, @Part("page") String page, @Part("pageSize") String pageSize);

    /**
     * 必用工具
     */
    @Multipart
    @POST("app/tools/listTools.do")
    Observable<String> getToolList(@Part("type") String type, @Part("page") String page, @Part("pageSize") String pageSize);

    /**
     * 地址列表
     */
    @GET("app/address/userAddr.do")
    Observable<String> getAddress();

    /**
     * 默认地址
     */
    @GET(" app/address/userDefaultAddr.do")
    Observable<String> getDefAddress();

    /**
     * 地址设置默认地址
     */
    @Multipart
    @POST("app/address/defAddr.do")
    Observable<String> defAddress(@Part("addressId") String addressId);

    /**
     * 删除地址
     */
    @Multipart
    @POST("app/address/removeAddressById.do")
    Observable<String> delAddress(@Part("addressId") String addressId);

    /**
     * 添加/编辑地址
     */
    @Multipart
    @POST("app/address/saveAddress.do")
    Observable<String> getAddressList(
            @Part("id") String id,
            @Part("name") String name,
            @Part("cellphone") String cellphone,
            @Part("areaId") String areaId,
            @Part("address") String address,
            @Part("postcode") String postcode,
            @Part("isDefault") String isDefault);

    /**
     * 地址省市区
     */
    @Multipart
    @POST("app/area/getArea.do")
    Observable<String> getArea(@Part("flag") String flag, @Part("id") String id);

    /**
     * 获取帮助列表
     */
    @Multipart
    @POST("app/h/helpList.do")
    Observable<String> getHelpList(@Part("page") String page, @Part("pageSize") String pageSize);

    /**
     * 获取论坛列表
     */
    @Multipart
    @POST("app/record/forumList.do")
    Observable<String> getForumList(@Part("classifyId") String classifyId, @Part("page") String page, @Part("pageSize") String pageSize);

    /**
     * 论坛详情
     */
    @Multipart
    @POST("app/record/forumDetail.do")
    Observable<String> getForumDetail(@Part("id") String id);

    /**
     * 获取资讯详情
     */
    @Multipart
    @POST("app/farmTec/farmTecDetail.do")
    Observable<String> getNewsDetail(@Part("id") String id);

    /**
     * 获取资讯列表
     */
    @Multipart
    @POST("app/farmTec/farmTecList.do")
    Observable<String> getMainAdvertising(
            @Part("type") String type,
            @Part("classifyId") String classifyId,
            @Part("page") String page,
            @Part("pageSize") String pageSize);

    /**
     * 主页栏目
     */
    @Multipart
    @POST("app/goods/indexGoodsList.do")
    Observable<String> getMainCommodity(
            @Part("keywords") String keywords,
            @Part("page") String page,
            @Part("pageSize") String pageSize
    );

    /**
     * 获取店铺商品列表
     */
    @Multipart
    @POST("app/xinjiAgency/agencyGoods.do")
    Observable<String> getShopGoodsList(
            @Part("agencyId") String agencyId,
            @Part("classifyId") String classifyId,
            @Part("sort") String sort,
            @Part("page") String page,
            @Part("pageSize") String pageSize,
            @Part("keyword") String keyword);

    /**
     * 店铺获取更多文章列表
     */
    @Multipart
    @POST("app/xinjiAgency/ListArticle.do")
    Observable<String> getShopArticleList(
            @Part("agencyId") String agencyId,
            @Part("page") String page,
            @Part("pageSize") String pageSize);

    /**
     * 我的收藏列表
     */
    @Multipart
    @POST("app/collection/getCollectionList.do")
    Observable<String> getMyCollectionList(
            @Part("page") String page,
            @Part("pageSize") String pageSize,
            @Part("collectType") String collectType);

    /**
     * 删除我的收藏
     */
    @Multipart
    @POST("app/collection/removeCollection.do")
    Observable<String> getRemoveCollection(@Part("collectId") String collectId);

    /**
     * 获取我的询价列表
     */
    @Multipart
    @POST("app/xinjiInquire/myInquire.do")
    Observable<String> getMyInquire(
            @Part("page") String page,
            @Part("pageSize") String pageSize
    );

    /**
     * 提交意见反馈
     */
    @Multipart
    @POST("app/appcenter/commitFeedback.do")
    Observable<String> getFeedback(
            @Part("content") String content,
            @Part("phoneType") String phoneType,
            @Part("phoneSysVersion") String phoneSysVersion,
            @Part("appVersion") String appVersion
    );

    /**
     * 获取用户信息
     */
    @GET("app/user/getUserInfo.do")
    Observable<String> getUser();

    /**
     * 商品评论
     */
    @Multipart
    @POST("app/goods/goodsDetailComment.do")
    Observable<String> getCommodityComment(
            @Part("mainGoodsMdf") String mainGoodsMdf,
            @Part("grade") String grade,
            @Part("page") String page,
            @Part("pageSize") String pageSize
    );

    /**
     * 修改密码
     */
    @Multipart
    @POST("app/user/editPassword.do")
    Observable<String> getEditPw(@Part("curpw") String curpw,
                                 @Part("newpw") String newpw
    );

    /**
     * 修改用户信息
     */
    @Multipart
    @POST("app/user/editUserInfo.do")
    Observable<String> getEditUserInfo(
            @Part("name") String name,
            @Part("nickname") String nickname,
            @Part("birthday") String birthday,
            @Part("email") String email,
            @Part("sex") String sex
    );

    /**
     * 删除购物车
     */
    @Multipart
    @POST("app/shopping/delcart.do")
    Observable<String> delShopCart(  @Part("cartId") String cartId);

    /**
     * 添加购物车
     */
    @Multipart
    @POST("app/shopping/addcart.do")
    Observable<String> addShopCart(
            @Part("mainGoodsMdf") String mainGoodsMdf,
            @Part("subGoodsMdf") String subGoodsMdf,
            @Part("quantity") String quantity);

    /**
     * 确认收货
     */
    @Multipart
    @POST("app/order/confirmReceipt.do")
    Observable<String> confirmOrder(
            @Part("mainOrderMdf") String mainOrderMdf);

    /**
     * 取消订单
     */
    @Multipart
    @POST("app/order/cancleOrder.do")
    Observable<String> cancelOrder(
            @Part("mainOrderMdf") String mainOrderMdf);

    /**
     * 支付订单
     */
    @Multipart
    @POST("app/pay/payOrder.do")
    Observable<String> payOrder(
        @Part("orderNo") String orderNo,
        @Part("subject") String subject,
        @Part("payMethod") String payMethod);

    /**
     * 添加询价
     */
  @Multipart
  @POST("app/xinjiInquire/addInquire.do")
    Observable<String> getAddInquire(
          @Part("goodsId") String goodsId,
          @Part("content") String content
  );
  /**
   * 获取订单详情
   */
  @Multipart
  @POST("app/order/orderDetail.do")
    Observable<String> getOrderDetail(
          @Part("orderMdf") String orderMdf
  );

  /**
   * 提交订单
   */
  @Multipart
  @POST("app/order/submitOrder.do")
    Observable<String> submitOrder(
          @Part("addressId") String addressId,
          @Part("sendMethod") String sendMethod,
          @Part("payType") String payType,
          @Part("subGoodsMdf") String subGoodsMdf,
          @Part("subGoodsCount") String subGoodsCount,
          @Part("actIdStr") String actIdStr,
          @Part("voucherId") String voucherId,
          @Part("remark") String remark
  );

  /**
   * 申请退款
   */
  @Multipart
  @POST("app/order/applyRefund.do")
    Observable<String> getRefundOrder(
          @Part("mainOrderMdf") String mainOrderMdf,
          @Part("reason") String reason
  );
    /**
     * 评论
     */
    @Multipart
    @POST("app/order/commentOrder.do")
    Observable<String> commentOrder(
            @Part MultipartBody.Part[] fileList,
            @Part("orderMdf") String orderMdf,
            @Part("content") String content,
            @Part("score") String score,
            @Part("goodsScore") String goodsScore,
            @Part("deliveryScore") String deliveryScore,
            @Part("serviceScore") String serviceScore,
            @Part("isAno") String isAno);
    /**
     * 分享
     */
    @Multipart
    @POST("app/appcenter/shareparam.do")
    Observable<String> getShare(
            @Part("share_type") String shareType,
            @Part("link_id") String linkId);
    /**
     * 添加收藏
     */
    @Multipart
    @POST("app/collection/collect.do")
    Observable<String> getAddCollection(
        @Part("linkId") String linkId,
        @Part("collectType") String collectType);
    /**
     * 发表论坛
     */
    @Multipart
    @POST("app/record/forumAdd.do")
    Observable<String> getAddForum(  @Part("content") String content,
                                         @Part("classifyId") String classifyId,
                                         @Part MultipartBody.Part[] file);
    /**
     * 发表评论
     */
    @Multipart
    @POST("app/record/createComment.do")
    Observable<String> getCreateForumComment(  @Part("id") String id,
                                         @Part("content") String content);
    /**
     * 论坛评论列表
     */
    @Multipart
    @POST("app/record/listComment.do")
    Observable<String> getForumComment(  @Part("id") String id,
                                             @Part("page") String page,
                                              @Part("pageSize") String pageSize);
}
