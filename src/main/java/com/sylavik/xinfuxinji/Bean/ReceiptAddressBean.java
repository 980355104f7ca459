/*
 * Serializable delivery address; isdefault is an int flag, while area and areaValue are separate
 * strings.
 */
package com.sylavik.xinfuxinji.Bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ReceiptAddressBean implements Serializable {
    public String id;
    public String name;
    public String cellphone;
    public String areaValue;
    public String area;
    public String address;
    public int isdefault;
}
