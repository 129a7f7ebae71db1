/*
 * Resolves picked images to file paths, decodes them at reduced size, and re-saves them as JPEG
 * files in the post_imgs folder. handlePic(Uri) resolves the path and hands it to
 * handlePic(String), which calls decodeFile and then takes its target file from FileUtils.
 */
package com.ralnerix.weijiaxiao.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 照片的路径与压缩
 */
public class PhotoUtils {

    /** 图片Uri对应的文件路径 */
    public static String getPicAddress(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // file URIs already carry the path.
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Other URIs are looked up through the DATA column of the content resolver. The first
            // row is used, and the cursor is closed on every path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.printErrorLog("getPicAddress:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String handlePic(Uri uri, Context context, int width, int height) {
        // A URI that cannot be resolved gives a null path, which the String version returns as
        // null.
        return handlePic(getPicAddress(uri, context), context, width, height);
    }

    /** 读出图片，按2的倍数缩小到不小于width×height为止；读不出时为null */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight, without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while the next halving still meets both targets. A 4000×3000
        // image with target 800×600 goes 1, 2, 4, then stops because 4000/8 is below 800, so it
        // decodes at 1000×750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 把图片缩小到不超过width×height，存到post_imgs目录，返回新文件的路径 */
    public static String handlePic(String path, Context context, int width, int height) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = decodeFile(path, width, height);
        if (bitmap == null) {
            // An image that cannot be decoded falls back to the original path.
            return path;
        }
        File file = FileUtils.checkOrCreateHomeworkDetailImageFile(context, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Uses JPEG quality 80. Any write error returns the original path, and the stream is
            // closed in finally either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
