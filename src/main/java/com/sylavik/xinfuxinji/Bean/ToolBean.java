/*
 * One tool entry: a link url and a picture string.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 便民工具
 */
public class ToolBean {
    public String url;
    public String pic;
}
