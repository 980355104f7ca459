/*
 * Top-level category whose id is an int, unlike the string ids elsewhere.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 一级分类
 */
public class ClassifyFirstBean {
    public int id;
    public String name;
}
