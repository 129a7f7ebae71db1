/*
 * Stores and reads default preferences, choosing the typed call from the runtime type of the value
 * or default: Integer and Boolean keep their type, and anything else is saved as its toString
 * text.
 */
package com.ralnerix.weijiaxiao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认SharedPreferences的存取（String、int、boolean）
 */
public class ShareUtil {

    public static void putData2Share(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // For example, a Long 5 is saved as the string "5". A null value stores null, which
            // removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object getDataFromShare(Context context, String key, Object defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // The default's type must match the type that was stored, or the typed getter throws
        // ClassCastException; the caller casts the returned Object.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
