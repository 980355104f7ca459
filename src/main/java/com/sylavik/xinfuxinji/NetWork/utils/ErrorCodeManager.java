/*
 * Collects shared integer result codes as public constants, with success at 1 and the
 * error-related codes at distinct values from 200 to 500, so callers compare a returned code
 * against these names.
 */
package com.sylavik.xinfuxinji.NetWork.utils;

public class ErrorCodeManager {


    /**
     * 正常返回
     */
    public final static int RESULT_OK = 1;

    public final static int RESULT_ERROR = 200;

    /**
     * 请求接口错误
     */
    public final static int RESULT_FORMERROR = 400;

    /**
     * 缺少必填参数
     */
    public final static int RESULT_LOSSPARAMS = 300;
    /**
     * 用户未登录
     */
    public final static int RESULT_RELOGIN = 401;

    /**
     * 服务器返回错误
     */
    public final static int RESULT_SYSERROR = 500;

    public final static int RESULT_NORULE = 405;


    public final static int ERROR_UNLOGIN = 301;


    public static void dealError(int errorcode){
    }
}
