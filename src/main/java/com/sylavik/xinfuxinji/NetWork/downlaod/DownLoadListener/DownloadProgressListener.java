/*
 * Callback receiving bytes read, total count and a completion flag.
 */
package com.sylavik.xinfuxinji.NetWork.downlaod.DownLoadListener;

/**
 * 下载回调监听器
 */

public interface DownloadProgressListener {

    void update(long read, long count, boolean done);

}
