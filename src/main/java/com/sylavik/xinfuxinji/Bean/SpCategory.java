/*
 * Category node with read-only id and name and a public subclassify list that can nest further
 * categories; the no-argument constructor leaves all of them null.
 */
package com.sylavik.xinfuxinji.Bean;

import java.util.List;

/**
 * 分类
 */
public class SpCategory {
    private String id;
    private String name;
    public List<SpCategory> subclassify;

    public SpCategory() {
    }

    public SpCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
