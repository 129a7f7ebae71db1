/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message), a service no registry serves.
 * register() gives this installation's device token (made once, kept in the app's preferences) to
 * onSuccess on the main thread. Nothing arrives by itself: the push channel is a poll of the stub
 * server (<wjx.server>index.php?r=push/pull&token=...) every two seconds, whose messages are handed
 * to the message handler on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push_agent";
    private static final String KEY_TOKEN = "device_token";
    private static PushAgent sInstance;

    private volatile Context mContext;
    private volatile UmengMessageHandler mMessageHandler;
    private volatile String mToken;
    private Thread mChannel;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        } else if (context.getApplicationContext() != null) {
            sInstance.mContext = context.getApplicationContext();
        }
        return sInstance;
    }

    /**
     * The device token is made on the device from two random UUIDs and never fails, so
     * callback.onFailure is never called here. In the public Umeng SDK, the token comes from
     * Umeng's servers and onFailure reports a failed registration.
     */
    public void register(final UPushRegisterCallback callback) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        final String deviceToken = token;
        mToken = token;
        openChannel();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    private synchronized void openChannel() {
        if (mChannel != null) {
            return;
        }
        mChannel = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(2000);
                        deliver(pull());
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception ignored) {
                        // the server is away: try again at the next poll
                    }
                }
            }
        }, "push-channel");
        mChannel.setDaemon(true);
        mChannel.start();
    }

    private String pull() throws Exception {
        String server = System.getProperty("wjx.server", "http://127.0.0.1:8080/");
        URL url = new URL(server + (server.endsWith("/") ? "" : "/") + "index.php?r=push/pull&token=" + mToken);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void deliver(String body) throws Exception {
        JSONArray messages = new JSONArray(body);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject o = messages.getJSONObject(i);
            final UMessage msg = new UMessage();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                msg.extra.put(key, o.getString(key));
            }
            msg.title = msg.extra.remove("title");
            msg.text = msg.extra.remove("text");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UmengMessageHandler handler = mMessageHandler;
                    if (handler != null) {
                        handler.handleMessage(mContext, msg);
                    }
                }
            });
        }
    }
}
