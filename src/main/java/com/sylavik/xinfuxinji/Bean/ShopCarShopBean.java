/*
 * Cart group for one shop, holding its goods list, with flags that start false.
 */
package com.sylavik.xinfuxinji.Bean;

import java.util.List;

/**
 * 购物车商家
 */
public class ShopCarShopBean {
    public String companyId;
    public String companyName;
    public List<ShopCarCommodityBean> goods;
    public boolean isChoose;
    public boolean isEdit;
    public int count;
    public double price;
}
