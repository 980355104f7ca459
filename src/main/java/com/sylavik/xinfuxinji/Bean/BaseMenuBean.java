/*
 * Menu entry holding a local drawable resource id plus an optional icon string.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 首页菜单
 */
public class BaseMenuBean {
    public int imgres;
    public String icon;

    public BaseMenuBean(int imgres) {
        this.imgres = imgres;
    }
}
