/*
 * Stand-in for EasyHttp's SimpleCallBack (com.zhouyou.http), which no registry serves: receives the answer of
 * a request on the main thread, the body text or the error.
 */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class SimpleCallBack<T> {
    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
