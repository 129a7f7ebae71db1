package com.ralnerix.weijiaxiao.ui;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnerix.weijiaxiao.TestServers;
import com.ralnerix.weijiaxiao.databean.StudentBean;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Shared steps of the tests of a parent's pages about a child: logging in and posting as a teacher does. */
final class ChildPages {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private ChildPages() {
    }

    static String base() {
        TestServers.start();
        return System.getProperty("wjx.server");
    }

    /** GET index.php?r=... and the answer's JSON. */
    static JsonObject get(String query) throws IOException {
        try (Response response = HTTP.newCall(new Request.Builder().url(base() + "index.php?r=" + query).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** POST a JSON body to index.php?r=... (the teacher screens' publish / addExam calls). */
    static JsonObject post(String query, String json) throws IOException {
        Request request = new Request.Builder().url(base() + "index.php?r=" + query)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** POST a file with form fields to index.php?r=... (the teacher screens' multimedia upload). */
    static JsonObject upload(String query, Map<String, String> fields, String fileName, byte[] data) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        body.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("binary/octet-stream"), data));
        Request request = new Request.Builder().url(base() + "index.php?r=" + query).post(body.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A child the school does not know: every list about it is empty. */
    static StudentBean unknownChild() {
        StudentBean s = new Gson().fromJson("{\"id\":\"9999\",\"name\":\"无名\",\"schoolid\":\"1\",\"classid\":\"999\",\"classname\":\"\"}", StudentBean.class);
        return s;
    }

    /** The intent the home screen (one child) and ChoiceChildActivity build for a child's page. */
    static Intent forChild(Class<?> screen, StudentBean child) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("studentBean", child);
        return intent;
    }

    static String unique(String prefix) {
        return prefix + System.nanoTime();
    }
}
