/*
 * One help article: an id, a title and its content text.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 帮助
 */
public class HelpBean {
    public String id;
    public String title;
    public String content;
}
