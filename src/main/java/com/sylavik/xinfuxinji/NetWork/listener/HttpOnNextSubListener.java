package com.sylavik.xinfuxinji.NetWork.listener;

import rx.Observable;

/**
 * 功能:分开回调
 */
public interface HttpOnNextSubListener {

    /**
     * 成功后回调方法
     * @param o
     */
    void onNext(Observable o, String method);

}
