/*
 * Builds Retrofit clients and runs API requests through an RxJava pipeline bound to the lifecycle
 * of an activity, fragment or fragment activity. A caller gets an instance from getInstance,
 * passing a result listener and one lifecycle owner, then calls doHttpDeal with a BaseApi.
 * doHttpDeal builds a Retrofit from the api's timeout and base URL, asks the api for its
 * Observable, and routes it to the httpDeal variant that matches the stored owner. Cookies live in
 * a host-keyed map that each new instance inherits from the previous one. A ticket header is added
 * when one is saved in preferences.
 */
package com.sylavik.xinfuxinji.NetWork.http;

import android.text.TextUtils;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;
import com.sylavik.xinfuxinji.NetWork.exception.RetryWhenNetworkException;
import com.sylavik.xinfuxinji.NetWork.http.func.ExceptionFunc;
import com.sylavik.xinfuxinji.NetWork.http.func.ResultFunc;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.NetWork.subscribers.ProgressSubscriber;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * RxRetrofit 网络请求执行类
 */

public class HttpManager {

    /**
     * Listener and owners are held as soft references. Each instance sets only one of the three
     * owner fields, and doHttpDeal uses whichever is non-null to pick the pipeline.
     */
    private SoftReference<HttpOnNextListener> onNextListener;
    private SoftReference<RxAppCompatActivity> appCompatActivity;
    private SoftReference<RxFragment> rxfragment;
    private SoftReference<RxFragmentActivity> rxFragmentActivity;

    /**
     * Maps a host name to the cookies last saved for it. The cookie jar reads and writes this map,
     * and getInstance hands the same map to each replacement instance, so cookies outlive the
     * instance that received them.
     */
    private HashMap<String, List<Cookie>> cookieStore = new HashMap<>();




    //单例模式
    private static HttpManager mInstance;

    /**
     * Constructors are private. Each stores one owner type and leaves the other two reference
     * fields null.
     */
    private HttpManager(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity,
                        HashMap<String, List<Cookie>> cookieStore) {
        this.onNextListener = new SoftReference<>(onNextListener);
        this.appCompatActivity = new SoftReference<>(appCompatActivity);
        this.cookieStore = cookieStore;
    }

    private HttpManager(HttpOnNextListener onNextListener, RxFragment rxFragment,
                        HashMap<String, List<Cookie>> cookieStore) {
        this.onNextListener = new SoftReference<>(onNextListener);
        rxfragment = new SoftReference<>(rxFragment);
        this.cookieStore = cookieStore;
    }

    private HttpManager(HttpOnNextListener onNextListener, RxFragmentActivity rxFragmentActivity,
                        HashMap<String, List<Cookie>> cookieStore) {
        this.onNextListener = new SoftReference<>(onNextListener);
        this.rxFragmentActivity = new SoftReference<>(rxFragmentActivity);
        this.cookieStore = cookieStore;
    }

    /**
     * After the first call, every call replaces mInstance with a fresh instance for the new
     * listener and owner while keeping the old cookie map. For example, call one creates map M;
     * call two builds a new instance holding M, so cookies saved during call one's requests still
     * load. The locally created map is only used when no instance exists yet.
     */
    public static HttpManager getInstance(HttpOnNextListener onNextListener, RxFragment rxfragment) {
        HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null){
                    mInstance = new HttpManager(onNextListener,rxfragment,cookieStore);
                }
            }
        } else {
            synchronized (HttpManager.class){
                cookieStore = mInstance.cookieStore;
                mInstance = new HttpManager(onNextListener,rxfragment,cookieStore);
            }
        }
        return mInstance;
    }

    /**
     * 发送RxFragmentActivity 请求单利模式
     *
     * @param onNextListener
     * @param rxFragmentActivity
     * @return
     */
    public static HttpManager getInstance(HttpOnNextListener onNextListener, RxFragmentActivity rxFragmentActivity) {
        // Uses the same replace-and-inherit logic as the fragment overload, keeping the existing
        // cookie map across instances.
        HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager(onNextListener, rxFragmentActivity,cookieStore);
                }
            }
        } else {
            synchronized (HttpManager.class) {
                cookieStore = mInstance.cookieStore;
                mInstance = new HttpManager(onNextListener, rxFragmentActivity,cookieStore);
            }
        }
        return mInstance;
    }

    /**
     * 发送RxAppCompatActivity请求
     *
     * @param onNextListener
     * @param appCompatActivity
     * @return
     */
    public static HttpManager getInstance(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        // Uses the same logic again for RxAppCompatActivity owners. The first caller's owner is
        // stored, and each later caller gets a new instance.
        HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                //双重锁定
                if (mInstance == null) {
                    mInstance = new HttpManager(onNextListener, appCompatActivity,cookieStore);
                }
            }
        } else {
            synchronized (HttpManager.class) {
                cookieStore = mInstance.cookieStore;
                mInstance = new HttpManager(onNextListener, appCompatActivity ,cookieStore);
            }
        }
        return mInstance;
    }

    /**
     * 进行网络请求处理
     *
     * @param basePar 封装的请求数据
     */
    public void doHttpDeal(BaseApi basePar) {
        //手动创建一个OkHttpClient并设置超时时间等设置

        Retrofit retrofit = getRetrofit(basePar.getConnectionTime(), basePar.getBaseUrl());
        // The checks run in this order, and since each constructor sets only one owner, exactly
        // one branch matches. If the matching owner's pipeline is chosen, the Observable comes
        // from the api using this request's Retrofit.
        if (appCompatActivity != null) {
            httpDeal(basePar.getObservable(retrofit), basePar);
        } else if (rxfragment != null) {
            httpDealFragment(basePar.getObservable(retrofit), basePar);
        } else if (rxFragmentActivity != null) {
            httpDealFragmentActivity(basePar.getObservable(retrofit), basePar);
        }
    }

    /**
     * Builds a new OkHttpClient and Retrofit on every call. The connect timeout is connectionTime
     * seconds, while read and write are fixed at 30 seconds, so a connectionTime of 10 gives 10,
     * 30 and 30 seconds.
     */
    public Retrofit getRetrofit(int connectionTime, String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectionTime, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    // Clearing runs before storing, so when both the logout and login flags are
                    // true the map ends with only this host's cookies. When login is false,
                    // received cookies are printed but not stored.
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        //退出登陆清空cookie
                        if (PreferenceUtil.readBool(MyApplication.getIns(), "logout")){
                            cookieStore.clear();
                        }
                        //登陆成功获取cookie
                        if (PreferenceUtil.readBool(MyApplication.getIns(), "login")){
                            // Replaces rather than merges the host's list, and also publishes it
                            // to Constant.UserCookie for code outside this client.
                            cookieStore.put(url.host(), cookies);
                            Constant.UserCookie=cookies;//保存全局
                        }


                        for (Cookie cookie : cookies) {
                            System.out.println("cooki-------> Name:" + cookie.name());
                            System.out.println("cookie------> Path:" + cookie.path());
                            System.out.println("cookieStore------:" + cookieStore.keySet().toString());
                        }

                    }
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Lookup is by host only, so every path on that host gets the same
                        // cookies. An empty list is returned when none are stored, because
                        // OkHttp's cookie jar expects a non-null list.
                        List<Cookie> cookies = cookieStore.get(url.host());
                        if (cookies == null){
                            System.out.println("没加载到cookie");
                        }
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                });

        //提取添加票头
        if (!TextUtils.isEmpty(PreferenceUtil.readStr(MyApplication.getIns(), "ticket"))) {
            //创建一个拦截器
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    // The ticket preference is checked once when the client is built, but its
                    // value is read again on each request. A ticket saved after the client is
                    // built is therefore only sent if one was already present at build time.
                    Request request = chain.request()
                            .newBuilder()
                            .addHeader("ticket", PreferenceUtil.readStr(MyApplication.getIns(), "ticket"))
                            .build();
                    return chain.proceed(request);

                }
            };
            builder.addInterceptor(interceptor);

        }
        // The scalars converter lets services return raw strings or primitives, and the RxJava
        // adapter lets BaseApi return an Observable.
        OkHttpClient client = builder.build();
        //创建Retrofit
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Retries come first, so ExceptionFunc only sees errors left after the retry budget is spent.
     * Lifecycle binding ends the stream when the activity is destroyed, and ResultFunc maps each
     * item. Work runs on the io scheduler and results arrive on the main thread.
     */
    public void httpDeal(Observable observable, BaseApi baseApi) {

        Observable observable1 = observable.retryWhen(new RetryWhenNetworkException(baseApi.getRetryCount(),baseApi.getRetryDelay(),
                baseApi.getRetryIncreaseDelay()))
                .onErrorResumeNext(new ExceptionFunc())//异常处理
                .compose(appCompatActivity.get().bindToLifecycle())//绑定生命周期
                .compose(appCompatActivity.get().bindUntilEvent(ActivityEvent.DESTROY))//绑定生命周期
                .map(new ResultFunc())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread());

        // If the listener has been cleared, nothing subscribes, so the Observable returned by the
        // api is never started.
        if (onNextListener != null && onNextListener.get() != null) {
            ProgressSubscriber subscriber = new ProgressSubscriber(baseApi, onNextListener, appCompatActivity);
            //进行异常处理
            observable1.subscribe(subscriber);//订阅事件
        }
    }

    /**
     * Fragment version of httpDeal, which ends the stream on FragmentEvent.DESTROY.
     */
    public void httpDealFragment(Observable observable, BaseApi baseApi) {

        Observable observable1 = observable.retryWhen(new RetryWhenNetworkException(baseApi.getRetryCount(),baseApi.getRetryDelay(),
                baseApi.getRetryIncreaseDelay()))
                .onErrorResumeNext(new ExceptionFunc())//异常处理
                .compose(rxfragment.get().bindToLifecycle())
                .compose(rxfragment.get().bindUntilEvent(FragmentEvent.DESTROY))
                .map(new ResultFunc())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Subscribes only while the listener is still referenced, passing the fragment reference
        // to the subscriber.
        if (onNextListener != null && onNextListener.get() != null) {
            ProgressSubscriber subscriber = new ProgressSubscriber(baseApi, onNextListener, rxfragment);
            //进行异常处理
            observable1.subscribe(subscriber);//订阅事件
        }
    }


    /**
     * Same pipeline for RxFragmentActivity, which uses ActivityEvent.DESTROY like httpDeal.
     */
    public void httpDealFragmentActivity(Observable observable, BaseApi baseApi) {

        Observable observable1 = observable.retryWhen(new RetryWhenNetworkException(baseApi.getRetryCount(),baseApi.getRetryDelay(),
                baseApi.getRetryIncreaseDelay()))
                .onErrorResumeNext(new ExceptionFunc())//异常处理
                .compose(rxFragmentActivity.get().bindToLifecycle())//绑定生命周期
                .compose(rxFragmentActivity.get().bindUntilEvent(ActivityEvent.DESTROY))
                .map(new ResultFunc())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        if (onNextListener != null && onNextListener.get() != null) {
            ProgressSubscriber subscriber = new ProgressSubscriber(baseApi, onNextListener, rxFragmentActivity);
            //进行异常处理
            observable1.subscribe(subscriber);//订阅事件
        }
    }

}
