package com.sylavik.xinfuxinji.NetWork.listener;

import com.sylavik.xinfuxinji.NetWork.exception.ApiException;

/**
 * 功能:HTTPActivity回调
 */
public interface HttpOnNextListener {

    /**
     * 成功后回调方法
     * @param result
     */
    void onNext(String result, String method);

    /**
     * 失败或者错误方法
     *
     * @param e
     */
    void onError(ApiException e);
}
