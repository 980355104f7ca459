package com.sylavik.xinfuxinji.Bean;

/**
 * 店铺动态
 */
public class ShopActiveBean {
    public String id;
    public String title;
    public String photo;
    public String intro;
    public String createTime;
}
