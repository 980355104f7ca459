/*
 * One order row in a list; every field, including price, count and totalprice, is a string, so any
 * arithmetic needs parsing first.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 订单列表
 */
public class OrderBean {
    public String mdf;
    public String goodsMdf;
    public String order_number;
    public String status;
    public String pay_method;
    public String pay_status;
    public String companyName;
    public String goodsName;
    public String goodsPictur;
    public String attrName;
    public String attrValue;
    public String price;
    public String goodscount;
    public String totalprice;
}
