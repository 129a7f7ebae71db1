/*
 * Stand-in for EasyHttp's PostRequest (com.zhouyou.http), which no registry serves: a POST whose parameters
 * are sent as a url-encoded form, or whose body is the JSON text given to upJson.
 */
package com.zhouyou.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends json as the body (application/json) instead of the form. */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Request buildRequest() {
        if (json != null) {
            return new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
