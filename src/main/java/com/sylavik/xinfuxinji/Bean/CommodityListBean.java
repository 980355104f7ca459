/*
 * Summary of one item in a goods list, with price and order count as strings.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 商品列表
 */
public class CommodityListBean {
    public String id;
    public String mainGoodsMdf;
    public String pic;
    public String goodsName;
    public String price;
    public String orderCount;
}
