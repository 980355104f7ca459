/*
 * Passes the server's raw response string through unchanged.
 */
package com.sylavik.xinfuxinji.NetWork.http.func;

import rx.functions.Func1;

/**
 * 服务器返回数据判断。每个界面自己读取status并提示showMessage，所以结果原样交给界面。
 */
public class ResultFunc implements Func1<String, String> {
    @Override
    public String call(String result) {
        return result;
    }
}
