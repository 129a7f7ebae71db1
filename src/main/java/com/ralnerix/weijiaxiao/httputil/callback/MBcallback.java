/*
 * Declares MBdataCallBack, through which the managers report parsed data on success or a message
 * string on any error.
 */
package com.ralnerix.weijiaxiao.httputil.callback;

/**
 * 数据请求的回调
 */
public class MBcallback {

    public interface MBdataCallBack<T> {
        void onSuccess(T data);

        void onError(String msg);
    }
}
