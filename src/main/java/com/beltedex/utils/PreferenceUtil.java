package com.beltedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltedex.AppContext;

/**
 * The app's stored settings and user data, such as the token.
 */
public class PreferenceUtil {

    private static final PreferenceUtil sInstance = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return sInstance;
    }

    private SharedPreferences preferences() {
        return AppContext.getInstance().getSharedPreferences("beltedex", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences().getString(key, null);
    }
}
