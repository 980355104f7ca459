/*
 * Serves the media-store queries of the image picker from pictures a test writes. put writes count
 * 8x8 PNG files to the cache directory and records their paths in a static list. It then registers
 * this provider under the authority "media". query ignores its arguments and returns one row per
 * recorded path. The other provider methods change nothing.
 */
package com.sylavik.xinfuxinji.support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as the image picker reads it: the host's part, holding pictures a test
 * writes.
 */
public class Media extends ContentProvider {
    /**
     * Static so the provider instance Robolectric creates reads the paths put recorded; each put
     * clears it, so only the latest batch is served.
     */
    private static final List<String> paths = new ArrayList<>();

    /** Writes count small PNG pictures and puts them in the media store; returns their paths. */
    public static List<String> put(Context context, int count) throws Exception {
        paths.clear();
        for (int i = 0; i < count; i++) {
            File file = new File(context.getCacheDir(), "picture" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // The red channel steps with the index, e.g. i=0 gives rgb(0,120,200) and i=1 gives
            // rgb(40,120,200), so the pictures differ.
            bitmap.eraseColor(Color.rgb(40 * i, 120, 200));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // Registered after the files exist, so a query never lists a path not yet written.
        Robolectric.setupContentProvider(Media.class, "media");
        // A copy, so a caller changing the returned list leaves the rows served by query
        // unchanged.
        return new ArrayList<>(paths);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED});
        for (String path : paths) {
            // Every row has DATE_ADDED 1 and the order argument is ignored, so rows come back in
            // write order, picture0 first.
            cursor.addRow(new Object[]{path, new File(path).getName(), 1L});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
