/*
 * Helpers for hashing text, placing photo and recording files in fixed folders under external
 * storage, deleting files, and checking for or launching other installed apps by package name.
 */
package com.ralnerix.weijiaxiao.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;

/**
 * 文件和应用相关的工具
 */
public class FileUtils {

    public static String getMd5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            // Text is hashed as UTF-8. Masking with 0xff turns each byte into 0–255, so it prints
            // as exactly two lowercase hex digits (for example, -1 becomes "ff"), giving a
            // 32-character result. Any failure, including null text, returns "".
            for (byte b : md.digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 拍照的图片文件（/weijiaxiao/post_imgs） */
    public static File checkOrCreateHomeworkDetailImageFile(Context context, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "/weijiaxiao/post_imgs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the folder is created; the returned File is not created on disk, and the caller
        // writes to it.
        return new File(dir, fileName);
    }

    /** 录音文件（/weijiaxiao/post_radios），失败时返回null */
    public static File checkOrCreateRadioFile() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "/weijiaxiao/post_radios");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // The name is the current time in milliseconds with an .aac suffix. createNewFile
            // returns false if that file already exists, and null is then returned.
            File file = new File(dir, System.currentTimeMillis() + ".aac");
            return file.createNewFile() ? file : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // Does nothing when the path does not exist.
        if (file.exists()) {
            file.delete();
        }
    }

    /** 删除外部存储下某个目录里的文件 */
    public static void deleteFolderFiles(String relDir) {
        File[] files = new File(Environment.getExternalStorageDirectory(), relDir).listFiles();
        // listFiles returns null when the folder is missing or is not a directory, which ends the
        // call quietly.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files directly inside the folder are removed; subfolders and their
            // contents stay.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the only case reported as false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startAppWithPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The launch intent is null when the package is missing or has no launcher entry, and then
        // nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
