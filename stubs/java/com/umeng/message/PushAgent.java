/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message), a service no registry serves: registration only.
 * register() gives this installation's device token (made once, kept in the app's preferences) to
 * onSuccess on the main thread; no push server is contacted and no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push_agent";
    private static final String KEY_TOKEN = "device_token";
    private static PushAgent sInstance;

    private final Context mContext;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void register(final UPushRegisterCallback callback) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }
}
