/*
 * Loads a picture file into the ImageView with Glide, decoded at targetWidth by targetWidth and
 * centre-cropped to fill that square, without a fade, with the loading icon shown both while
 * loading and on failure.
 */
package com.sylavik.xinfuxinji.Util.imagepicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylavik.xinfuxinji.R;

import java.io.File;

/**
 * Shows local pictures with Glide, cropped to a square of targetWidth.
 */
public class GlidePresenter implements ImagePresenter {

    @Override
    public void onPresentImage(ImageView imageView, String imagePath, int targetWidth) {
        Glide.with(imageView.getContext())
                .load(new File(imagePath))
                .override(targetWidth, targetWidth)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .into(imageView);
    }
}
