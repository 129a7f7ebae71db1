/*
 * Stand-in for EasyHttp's PostRequest (com.zhouyou.http), which no registry serves: a POST whose parameters
 * are sent as a url-encoded form.
 */
package com.zhouyou.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
