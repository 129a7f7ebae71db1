/*
 * Wraps one shared OkHttpClient that sends GET requests, JSON POSTs and multipart file uploads.
 * The asynchronous methods all go through enqueue, which sorts each outcome into onSuccess,
 * onError or onFailure of a BaseCallBack. enqueue hands that outcome to deliver, which either
 * posts it to the main thread or runs it on OkHttp's callback thread. File upload is the only
 * synchronous call, and it returns the reply body string directly.
 */
package com.ralnerix.weijiaxiao.httputil;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralnerix.weijiaxiao.interfaces.BaseCallBack;
import com.ralnerix.weijiaxiao.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp请求：结果是String时原样返回，否则按回调的泛型用Gson解析
 * 非2xx回调onError，网络或解析异常回调onFailure
 */
public class OKHttpUtils {
    /**
     * Content type for doPostJsonOnMain bodies, encoded as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OKHttpUtils instance;
    private final OkHttpClient client;
    /**
     * Bound to the main Looper, so runnables posted through it run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Connecting gives up after 15 s and a stalled read after 30 s. These limits apply to every
     * request because all methods share this client.
     */
    private OKHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Creates the instance lazily. The method is synchronized so two threads calling it first
     * cannot each build a client.
     */
    public static synchronized OKHttpUtils getInstance() {
        if (instance == null) {
            instance = new OKHttpUtils();
        }
        return instance;
    }

    /**
     * Callbacks are posted to the main thread, so they may update views.
     */
    public <T> void doGetOnMain(String url, boolean flag, BaseCallBack<T> callBack) {
        enqueue(new Request.Builder().url(url).get().build(), true, callBack);
    }

    /**
     * Callbacks run on OkHttp's background thread, and Android does not allow touching views
     * there.
     */
    public <T> void doGetOnThread(String url, boolean flag, BaseCallBack<T> callBack) {
        enqueue(new Request.Builder().url(url).get().build(), false, callBack);
    }

    /**
     * Logs the URL and body, then posts the JSON string, and callbacks run on the main thread.
     */
    public <T> void doPostJsonOnMain(String url, boolean flag, String json, BaseCallBack<T> callBack) {
        LogUtil.printUrlLog(url + " " + json);
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), true, callBack);
    }

    /**
     * 同步上传文件（文件字段名为file）和表单字段，返回服务器的应答，失败时返回""
     */
    public String doPostFileOnThread(String url, String mediaType, String filePath, HashMap<String, String> params) {
        try {
            // Blocking: execute waits for the whole upload and the reply, so call this off the
            // main thread. On the main thread Android's NetworkOnMainThreadException is caught
            // below, and the method returns "".
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value is sent as an empty field.
                    builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            File file = new File(filePath);
            // The file part is always named file and carries the file's own name. A missing file
            // fails when the body is written, and that ends in the catch.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mediaType), file));
            Response response = client.newCall(new Request.Builder().url(url).post(builder.build()).build()).execute();
            try {
                // The body is returned whatever the status code, so a 500 reply still yields its
                // body text. close runs after the string has been read.
                return response.body() == null ? "" : response.body().string();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            LogUtil.printErrorLog("doPostFileOnThread:" + e);
            return "";
        }
    }

    /**
     * OkHttp calls this on its dispatcher thread once the call ends, and each branch delivers
     * exactly one callback.
     */
    private <T> void enqueue(Request request, final boolean onMain, final BaseCallBack<T> callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliver(onMain, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // Any status outside 200–299 goes to onError. The response is closed first, so the
                // callback can read its code and headers but not its body.
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(onMain, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(call, response);
                        }
                    });
                    return;
                }
                final T result;
                try {
                    // Reading or parsing the body can throw, for example on malformed JSON, and
                    // that is reported as onFailure, not onError.
                    result = parse(response.body().string(), callBack);
                } catch (final Exception e) {
                    deliver(onMain, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(call, e);
                        }
                    });
                    return;
                } finally {
                    // Runs before either delivery, so the connection is released on both the
                    // parse-failure path and the success path.
                    response.close();
                }
                deliver(onMain, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(call, result);
                    }
                });
            }
        });
    }

    /**
     * A String callback gets the raw body. Any other type goes to Gson, which returns null for an
     * empty body and throws on JSON that does not fit the type.
     */
    @SuppressWarnings("unchecked")
    private <T> T parse(String body, BaseCallBack<T> callBack) {
        if (callBack.type == String.class) {
            return (T) body;
        }
        return gson.fromJson(body, callBack.type);
    }

    /**
     * With onMain the runnable is queued on the main Looper and runs later. Otherwise it runs at
     * once on the calling OkHttp thread.
     */
    private void deliver(boolean onMain, Runnable runnable) {
        if (onMain) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
