/*
 * One shop in a list; distance, rate and coordinates all arrive as strings, so sorting by them
 * needs parsing.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 商家列表
 */
public class ShopListBean {
    public String id;
    public String listPhoto;
    public String agencyName;
    public String address;
    public String distance;
    public String popularity;
    public String sales;
    public String rate;
    public String latitude;
    public String longitude;
}
