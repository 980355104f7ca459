/*
 * Maps any error in a request chain into an ApiException, so listeners see one type.
 */
package com.sylavik.xinfuxinji.NetWork.http.func;

import com.sylavik.xinfuxinji.NetWork.exception.ApiException;

import rx.Observable;
import rx.functions.Func1;

/**
 * 异常处理：把请求中的错误统一转成ApiException
 */
public class ExceptionFunc implements Func1<Throwable, Observable> {
    @Override
    public Observable call(Throwable throwable) {
        // An existing ApiException is passed through as is so it is not wrapped twice.
        return Observable.error(throwable instanceof ApiException ? throwable : new ApiException(throwable));
    }
}
