/*
 * Finds a writable picture directory and turns a picked image Uri into a readable file path,
 * copying content Uris into that directory first.
 */
package com.eltalin.baidushenghuo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.eltalin.baidushenghuo.appConfig.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePathUtils {

    /**
     * 图片存放目录（不存在时创建），返回绝对路径
     */
    public static String createPhotoFile() {
        File dir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, and then internal
        // files/photo is used.
        if (dir == null) {
            dir = new File(MyApplication.getInstance().getFilesDir(), "photo");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 相册返回的 Uri 转成可直接读取的文件路径；content 类型的先复制到图片目录
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already names a path. Every other scheme, content included, goes through the
        // copy below.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Named by the current milliseconds, so separate picks do not overwrite one another.
        File out = new File(createPhotoFile(), "pick_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams either way. Any error on the way returns null
        // instead of a path.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
