/*
 * Serializable shop detail holder, so it can be put in a Bundle; the latitude and longitude
 * coordinates and the isCollect flag are kept as strings, so they need parsing before use as
 * numbers.
 */
package com.sylavik.xinfuxinji.Bean;

import java.io.Serializable;

/**
 * 店铺详情
 */
public class CompanyBean implements Serializable {
    public String id;
    public String agencyName;
    public String logo;
    public String bigPhoto;
    public String phone;
    public String address;
    public String intro;
    public String collect;
    public String isCollect;
    public String classifyId;
    public String nature;
    public String industry;
    public String size;
    public String latitude;
    public String longitude;
}
