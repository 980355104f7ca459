/*
 * Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: thrown by
 * BaiduMapNavigation.openBaiduMapNavi when no installed app takes the navigation Intent.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
