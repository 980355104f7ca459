/*
 * One reply in a forum thread, with author name, avatar and time.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 论坛回复
 */
public class DiscussCommentBean {
    public String id;
    public String username;
    public String headUrl;
    public String content;
    public String createTime;
}
