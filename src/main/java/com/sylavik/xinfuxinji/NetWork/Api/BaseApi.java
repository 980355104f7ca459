/*
 * Holds the settings of one request, which subclasses give their Retrofit call by overriding
 * getObservable. The settings are whether a progress dialog is shown, a method tag that listeners
 * compare to tell responses apart, a timeout in seconds, and a retry count with its delays.
 * ProgressSubscriber reads the progress flag and the tag. The retry values match the arguments of
 * RetryWhenNetworkException's constructor.
 */
package com.sylavik.xinfuxinji.NetWork.Api;

import com.sylavik.xinfuxinji.Util.Constant;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * 请求数据统一封装类
 */
public abstract class BaseApi {
    /*是否显示加载框*/
    private boolean showProgress = true;
    /*方法标记，回调时区分请求*/
    private String method;
    /*超时时间（秒）*/
    private int connectionTime = 6;
    /*失败后重试次数*/
    private int retryCount = 1;
    /*失败后重试延迟（毫秒）*/
    private long retryDelay = 100;
    /*每次重试增加的延迟（毫秒）*/
    private long retryIncreaseDelay = 100;

    /**
     * 设置参数
     */
    public abstract Observable getObservable(Retrofit retrofit);

    /**
     * The system property "xinfuxinji.base_url" points the app at another server.
     */
    public String getBaseUrl() {
        // The property is read on each call, so a value set later affects requests made
        // afterwards; when it is absent, Constant.BASE_URL is used.
        return System.getProperty("xinfuxinji.base_url", Constant.BASE_URL);
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getConnectionTime() {
        return connectionTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public long getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }
}
