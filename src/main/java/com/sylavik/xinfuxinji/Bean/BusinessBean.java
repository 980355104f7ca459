/*
 * Serializable data holder for one posted entry, so it can be put in a Bundle.
 */
package com.sylavik.xinfuxinji.Bean;

import java.io.Serializable;

/**
 * 全民创业
 */
public class BusinessBean implements Serializable {
    public String id;
    public String title;
    public String content;
    public String phone;
    public String createTime;
    public String pic;
}
