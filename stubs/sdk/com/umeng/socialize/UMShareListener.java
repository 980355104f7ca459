/*
 * Stand-in for the Umeng share SDK's UMShareListener: share progress callbacks. The stand-in
 * ShareAction cannot tell which app the user picks, so it passes a null platform.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
