/*
 * Queries MediaStore for every external picture, newest first, and groups the pictures into sets
 * that go to the listener in one synchronous call. Set 0 is built before the query and collects
 * every row. Each row also joins a set for its parent folder, which is created the first time that
 * folder appears. A folder set's cover is the first row seen for that folder, which the sort makes
 * its newest picture.
 */
package com.sylavik.xinfuxinji.Util.imagepicker.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sylavik.xinfuxinji.Util.imagepicker.bean.ImageItem;
import com.sylavik.xinfuxinji.Util.imagepicker.bean.ImageSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore, newest first. The first set holds every picture
 * ("所有图片"); one set per folder follows. The query runs on the calling thread.
 */
public class LocalDataSource implements DataSource {
    /**
     * Only these three columns are read, and each row becomes one ImageItem built from them.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED};

    private Context mContext;

    public LocalDataSource(Context context) {
        this.mContext = context;
    }

    @Override
    public void provideMediaItems(OnImagesLoadedListener loadedListener) {
        List<ImageSet> imageSets = new ArrayList<ImageSet>();
        ImageSet allSet = new ImageSet();
        allSet.name = "所有图片";
        allSet.path = "/";
        allSet.imageItems = new ArrayList<ImageItem>();
        imageSets.add(allSet);

        // Sorting by DATE_ADDED descending makes every list, and so every cover, start with the
        // newest picture.
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query gives null when no media provider answers.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                ImageItem item = new ImageItem(path, name, time);
                allSet.imageItems.add(item);

                File folder = new File(path).getParentFile();
                ImageSet imageSet = new ImageSet();
                imageSet.name = folder.getName();
                imageSet.path = folder.getAbsolutePath();
                // indexOf relies on ImageSet.equals to find a set built earlier for this folder.
                // Position 0 is the all-pictures set, so only a result above 0 counts as an
                // existing folder. Otherwise this row's item becomes the cover and first entry of
                // a new set added at the end.
                int index = imageSets.indexOf(imageSet);
                if (index > 0) {
                    imageSets.get(index).imageItems.add(item);
                } else {
                    imageSet.cover = item;
                    imageSet.imageItems = new ArrayList<ImageItem>();
                    imageSet.imageItems.add(item);
                    imageSets.add(imageSet);
                }
            }
            cursor.close();
        }
        // With no rows or a null cursor, the all-pictures set gets no cover, and the listener
        // still receives a list holding only that empty set.
        if (allSet.imageItems.size() > 0) {
            allSet.cover = allSet.imageItems.get(0);
        }
        loadedListener.onImagesLoaded(imageSets);
    }
}
