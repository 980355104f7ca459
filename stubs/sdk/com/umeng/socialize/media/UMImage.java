/*
 * Stand-in for the Umeng share SDK's UMImage: an image by URL (the share thumbnail). The stand-in
 * share sheet sends text only, so the image is kept but not sent.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
