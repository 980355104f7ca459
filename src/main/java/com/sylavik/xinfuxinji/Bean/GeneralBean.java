/*
 * Generic option pairing an id with a name; the constructor leaves cname null.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 通用选项
 */
public class GeneralBean {
    public String id;
    public String name;
    public String cname;

    public GeneralBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
