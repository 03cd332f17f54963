/*
 * Downsizes an image file by a power-of-two factor and writes it out as JPEG at quality 80,
 * creating the destination's parent directories.
 */
package com.eltalin.baidushenghuo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class CompressImage {
    private static final int MAX_SIDE = 1080;

    /**
     * 读取 src，缩到长边不超过 1080，以 JPEG 写入 dst（src 与 dst 可以相同）
     */
    public static void saveHeadPhoto(String src, String dst) {
        if (src == null || dst == null) {
            return;
        }
        // The first pass reads only the size, without pixels, to choose the factor.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sample = 1;
        // Doubles the factor until both sides fit. For 4000x3000 the factor goes 1, 2, 4, which
        // gives about 1000x750.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        // A fresh Options leaves inJustDecodeBounds off, so this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return;
        }
        new File(dst).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Frees the pixel memory whether or not the write succeeded.
        bitmap.recycle();
    }
}
