package com.sylavik.xinfuxinji.NetWork.listener;

/**
 * The four abstract methods must be implemented, while stop, pause and error default to doing
 * nothing.
 */
public abstract class HttpDownOnNextListener<T> {

    /**
     * 成功后回调方法
     *
     * @param t
     */
    public abstract void onNext(T t);

    /**
     * 开始下载
     */
    public abstract void onStart();

    /**
     * 完成下载
     */
    public abstract void onComplete();

    /**
     * 下载进度
     *
     * @param readLength
     * @param contentLength
     */
    public abstract void updateProgress(long readLength, long contentLength);

    /**
     * 停止下载
     */
    public void onStop() {
    }

    /**
     * 暂停下载
     */
    public void onPause() {
    }

    /**
     * 下载异常
     */
    public void onError(Throwable e) {
    }


}
