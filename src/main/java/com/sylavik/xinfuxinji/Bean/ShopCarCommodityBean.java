/*
 * One cart line with a numeric goodsprice and quantity, unlike the string prices elsewhere;
 * isChoose holds its check state and starts false.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 购物车商品
 */
public class ShopCarCommodityBean {
    public String cartId;
    public String goodsId;
    public String mainGoodsMdf;
    public String subGoodsMdf;
    public String goodsName;
    public String img;
    public String attrName;
    public String attrValue;
    public String gstandard;
    public String companyName;
    public double goodsprice;
    public int quantity;
    public boolean isChoose;
}
