/*
 * One forum post; commentCount is an int, while imgs holds its images as one string.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 论坛帖子
 */
public class ForumBean {
    public String id;
    public String username;
    public String createTime;
    public String content;
    public String headUrl;
    public String imgs;
    public int commentCount;
}
