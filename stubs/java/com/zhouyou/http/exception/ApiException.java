/*
 * Stand-in for EasyHttp's ApiException (com.zhouyou.http), which no registry serves: the failure of a request
 * (no connection, or an HTTP status other than 2xx), with the cause's message.
 */
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
