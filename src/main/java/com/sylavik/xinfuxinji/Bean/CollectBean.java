/*
 * Favorite entry whose score, price and order count are all held as strings.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 收藏
 */
public class CollectBean {
    public String id;
    public String link_id;
    public String collect_type;
    public String score;
    public String address;
    public String price;
    public String orderCount;
    public String title;
    public String url;
}
