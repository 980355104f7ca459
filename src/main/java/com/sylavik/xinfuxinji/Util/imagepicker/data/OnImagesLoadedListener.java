/*
 * Callback that a data source calls with the list of image sets it loaded.
 */
package com.sylavik.xinfuxinji.Util.imagepicker.data;

import com.sylavik.xinfuxinji.Util.imagepicker.bean.ImageSet;

import java.util.List;

/**
 * Image loading completion callback interface
 */
public interface OnImagesLoadedListener {
    void onImagesLoaded(List<ImageSet> imageSets);
}
