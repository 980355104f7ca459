/*
 * One news item in a zone; ShopActiveBean extends it without adding anything.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 专区动态
 */
public class DynamicsBean {
    public String id;
    public String title;
    public String photo;
    public String intro;
    public String createTime;
}
