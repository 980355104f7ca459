/*
 * Subscribes to a request's result stream, shows ProgressUtil's dialog on start and hides it when
 * the stream ends or fails. Both the listener and the host are held through soft references. Each
 * result is forwarded with the api's method tag, which screens such as ShopHomeFragment compare to
 * know which request answered. Errors are delivered as ApiException.
 */
package com.sylavik.xinfuxinji.NetWork.subscribers;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.Util.ProgressUtil;

import java.lang.ref.SoftReference;

import rx.Subscriber;

/**
 * 用于在Http请求开始时，自动显示一个ProgressDialog，在Http请求结束时关闭ProgressDialog，
 * 并把结果交给界面的HttpOnNextListener
 */
public class ProgressSubscriber extends Subscriber<String> {
    private BaseApi api;
    private SoftReference<HttpOnNextListener> mSubscriberOnNextListener;
    /*RxAppCompatActivity、RxFragmentActivity或RxFragment*/
    private SoftReference<Object> mHost;

    public ProgressSubscriber(BaseApi api, SoftReference<HttpOnNextListener> listenerSoftReference, SoftReference host) {
        this.api = api;
        this.mSubscriberOnNextListener = listenerSoftReference;
        this.mHost = host;
    }

    /**
     * A Fragment host gives its activity, which is null once it is detached. Any other host is
     * cast to Context, and a cleared reference gives null.
     */
    private Context getContext() {
        Object host = mHost.get();
        return host instanceof Fragment ? ((Fragment) host).getActivity() : (Context) host;
    }

    @Override
    public void onStart() {
        Context context = getContext();
        // The dialog needs a Context, so it is skipped when the host is gone.
        if (api.isShowProgress() && context != null) {
            ProgressUtil.getInstance(context).sendHandlerMessage(ProgressUtil.SHOW, null);
        }
    }

    private void dismissProgress() {
        // The no-argument getInstance is used here because hiding only matters if a dialog
        // instance already exists.
        if (api.isShowProgress() && ProgressUtil.getInstance() != null) {
            ProgressUtil.getInstance().sendHandlerMessage(ProgressUtil.HIDE, null);
        }
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        if (mSubscriberOnNextListener.get() != null) {
            // onError has no result to deliver, only the error. If the listener has been
            // collected, it is silently dropped.
            mSubscriberOnNextListener.get().onError(e instanceof ApiException ? (ApiException) e : new ApiException(e));
        }
    }

    @Override
    public void onNext(String result) {
        if (mSubscriberOnNextListener.get() != null) {
            // The method tag goes with every result, since one listener may have several requests
            // in flight.
            mSubscriberOnNextListener.get().onNext(result, api.getMethod());
        }
    }
}
