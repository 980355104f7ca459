/*
 * Receives upload progress as a maximum and a current value.
 */
package com.sylavik.xinfuxinji.NetWork.listener.upload;

public interface UploadProgressListener {
    void onProgress(long max, long progress);
}
