/*
 * Goods detail holder grouping the main item with its comments, attribute pairs, shop summary and
 * spec variants, each kind in its own nested static class.
 */
package com.sylavik.xinfuxinji.Bean;

import java.util.List;

/**
 * 商品详情
 */
public class CommodityBean {
    public String id;
    public String mainGoodsMdf;
    public String goodsName;
    public String details;
    public String roundPic;
    public String price;
    public String marcketPrice;
    public String commentCount;
    public List<CommodityCommentBean> goodComments;
    public List<AttrBean> attrValue;
    public ShopDetailBean shopDetail;
    public List<SubBean> subList;

    /**
     * 商品属性
     */
    public static class AttrBean {
        public String attr_name;
        public String avalue;
    }

    /**
     * 店铺信息
     */
    public static class ShopDetailBean {
        public String id;
        public String agencyName;
        public String logo;
        public String phone;
        public String goodsScore;
        public String serviceScore;
        public String deliveryScore;
    }

    /**
     * 规格
     */
    public static class SubBean {
        /**
         * Each variant carries its own mdf, picture and promotion price beside its attribute name
         * and value.
         */
        public String mdf;
        public String avalue;
        public String attr_name;
        public String pic;
        public String promotion_price;
        /**
         * count starts at 1 for every new variant, while amount has no default and stays 0 unless
         * set.
         */
        public int amount;
        public int count = 1;
    }
}
