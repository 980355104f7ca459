/*
 * Shrinks an image for upload. It first reads only the bounds, then picks a power-of-two sample
 * size that brings both sides to 1280 px or less. It then decodes at that size and writes the
 * result as a JPEG at quality 80 to a new temp file. If decoding or writing fails, the original
 * file is returned.
 */
package com.sylavik.xinfuxinji.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressImageUtil {

    private static final int MAX_SIZE = 1280;

    /**
     * 压缩图片，返回压缩后的临时文件；无法解码时返回原文件
     */
    public static File scale(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // For a 4000x3000 image, size 1 and 2 leave 4000 and 2000 above 1280. Size 4 gives
        // 1000x750, which ends the loop.
        while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // A file that cannot be decoded is returned as is, uncompressed.
        if (bitmap == null) {
            return file;
        }
        try {
            File out = File.createTempFile("upload", ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            bitmap.recycle();
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        }
    }
}
