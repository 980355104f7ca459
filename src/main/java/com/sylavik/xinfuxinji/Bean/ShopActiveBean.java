package com.sylavik.xinfuxinji.Bean;

/**
 * 店铺动态
 */
public class ShopActiveBean extends DynamicsBean {
}
