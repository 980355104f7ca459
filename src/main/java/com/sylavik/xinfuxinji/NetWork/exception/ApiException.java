/*
 * Wraps any failure in one exception type for listeners, keeping the cause and its message.
 */
package com.sylavik.xinfuxinji.NetWork.exception;

/**
 * 请求失败（网络或服务器错误）时回调给界面的异常
 */
public class ApiException extends Exception {

    public ApiException(Throwable e) {
        super(e.getMessage(), e);
    }
}
