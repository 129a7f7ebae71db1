/*
 * Stand-in for EasyHttp's BaseRequest (com.zhouyou.http), which no registry serves: collects the url and the
 * parameters, sends the request through OkHttp and hands the answer to the callback on the main thread.
 */
package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** The OkHttp request for the url and the parameters gathered so far. */
    protected abstract Request buildRequest();

    public void execute(final SimpleCallBack<String> callBack) {
        final Request request;
        try {
            // The url is used exactly as given. EasyHttp would join a relative url to the base url
            // set with setBaseUrl, but this stub does not. Here a relative url makes building the
            // OkHttp request throw IllegalArgumentException, and that failure reaches the
            // callback's onError as an ApiException.
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            deliverError(callBack, new ApiException(e));
            return;
        }
        EasyHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callBack, new ApiException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverError(callBack, new ApiException(
                                new IOException("HTTP " + response.code() + " " + response.message())));
                        return;
                    }
                    final String text = body == null ? "" : body.string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(text);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callBack, new ApiException(e));
                }
            }
        });
    }

    private static void deliverError(final SimpleCallBack<String> callBack, final ApiException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(e);
            }
        });
    }
}
