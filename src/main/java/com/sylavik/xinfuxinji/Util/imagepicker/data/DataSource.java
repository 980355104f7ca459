package com.sylavik.xinfuxinji.Util.imagepicker.data;

/**
 * Get the data source abstract class interface for media
 */
public interface DataSource {
    /**
     * Implementations collect the media and report it, grouped into ImageSet folders, through
     * loadedListener.
     */
    void provideMediaItems(OnImagesLoadedListener loadedListener);
}
