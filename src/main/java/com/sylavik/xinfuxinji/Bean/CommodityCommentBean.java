/*
 * One goods review; score, grade and the isAno flag are all held as strings.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 商品评价
 */
public class CommodityCommentBean {
    public String head_url;
    public String isAno;
    public String username;
    public String commTime;
    public String content;
    public String score;
    public String grade;
    public String pic;
}
