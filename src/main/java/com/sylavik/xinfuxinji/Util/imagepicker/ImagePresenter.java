/*
 * Callback for showing a picture path in an ImageView at a target width.
 */
package com.sylavik.xinfuxinji.Util.imagepicker;

import android.widget.ImageView;

/**
 * Load or resize pictures
 *
 */
public interface ImagePresenter {
    void onPresentImage(ImageView imageView, String imagePath, int targetWidth);

}
