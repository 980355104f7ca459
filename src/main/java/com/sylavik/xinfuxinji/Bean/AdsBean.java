/*
 * Plain data holder for one carousel ad: an id and a photo string.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 轮播广告
 */
public class AdsBean {
    public String id;
    public String photo;
}
