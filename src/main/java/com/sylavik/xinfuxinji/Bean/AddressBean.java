/*
 * Plain data holder pairing an area id with its name, both strings.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 省市区
 */
public class AddressBean {
    public String id;
    public String aname;
}
