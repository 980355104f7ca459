/*
 * An RxJava retryWhen function that retries a request after a growing delay on network errors
 * only. Each incoming error is paired with an attempt number. A connect or timeout error below the
 * limit gets a timer that triggers a resubscription. Any other error, or the last allowed one, is
 * passed on.
 */
package com.sylavik.xinfuxinji.NetWork.exception;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 网络连接失败或超时时按次数延迟重试，其他错误直接抛出
 */
public class RetryWhenNetworkException implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private int count;
    private long delay;
    private long increaseDelay;

    public RetryWhenNetworkException(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        // range emits count + 1 indexes, one per error: count retries plus the final failure. For
        // example, count 1 gives indexes 1 and 2.
        return observable.zipWith(Observable.range(1, count + 1), new Func2<Throwable, Integer, Wrapper>() {
            @Override
            public Wrapper call(Throwable throwable, Integer integer) {
                return new Wrapper(throwable, integer);
            }
        }).flatMap(new Func1<Wrapper, Observable<?>>() {
            @Override
            public Observable<?> call(Wrapper wrapper) {
                // Only connection and timeout errors retry, and never on the last index. Other
                // errors, such as an HTTP error, fail at once.
                if ((wrapper.throwable instanceof ConnectException
                        || wrapper.throwable instanceof SocketTimeoutException
                        || wrapper.throwable instanceof TimeoutException)
                        && wrapper.index < count + 1) {
                    // The delay grows by increaseDelay per attempt. With delay 100 and increase
                    // 100, the first retry waits 100 ms and the second 200 ms.
                    return Observable.timer(delay + (wrapper.index - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                }
                return Observable.error(wrapper.throwable);
            }
        });
    }

    private class Wrapper {
        private int index;
        private Throwable throwable;

        Wrapper(Throwable throwable, int index) {
            this.index = index;
            this.throwable = throwable;
        }
    }
}
