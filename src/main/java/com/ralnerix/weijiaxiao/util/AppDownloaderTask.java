/*
 * Downloads a new app package in the background from the first url argument into "weijiaxiao.apk"
 * in the app's external Downloads folder. doInBackground returns the file, or null on any
 * exception. onPostExecute then runs on the main thread and either toasts the failure or opens the
 * package with the system's package viewer.
 */
package com.ralnerix.weijiaxiao.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，完成后打开安装
 */
public class AppDownloaderTask extends AsyncTask<String, Integer, File> {
    private final Context mContext;

    public AppDownloaderTask(Context context) {
        mContext = context;
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            // The fixed file name means each download overwrites the previous package.
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "weijiaxiao.apk");
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Closing here flushes the file before it is returned. The finally block closes again
            // through closeQuietly, which ignores errors from the second close.
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            LogUtil.printErrorLog("download:" + e);
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            ToastUtil.toastString("下载失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive type routes the file to the installer, and NEW_TASK lets the start
        // work when mContext is not an activity.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
