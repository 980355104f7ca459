/*
 * One inquiry about a goods item, carrying the asker's text together with the reply's text,
 * author, avatar and time.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 我的咨询
 */
public class InquireListBean {
    public String goodsName;
    public String pic;
    public String createTime;
    public String username;
    public String headUrl;
    public String content;
    public String replyContent;
    public String replyName;
    public String replyHead;
    public String replyTime;
}
