package com.beltedex.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.beltedex.AppContext;
import com.beltedex.R;
import com.beltedex.ui.activity.LoginActivity;
import com.beltedex.utils.PreferenceUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;

/**
 * Entry point to the backend: the service proxy, the base address and the stored token.
 */
public class ApiClient {

    private static final String KEY_TOKEN = "key_hk_token";

    private static ApiClient sInstance;

    private final ApiService mProxy;

    private ApiClient() {
        mProxy = new Retrofit.Builder()
                .baseUrl(getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiClient getInstance() {
        if (sInstance == null) {
            sInstance = new ApiClient();
        }
        return sInstance;
    }

    public ApiService getProxy() {
        return mProxy;
    }

    /**
     * The backend's address, from the base_url setting, without a trailing slash.
     */
    public static String getBaseUrl() {
        return AppContext.getInstance().getString(R.string.base_url);
    }

    public static String getToken() {
        return PreferenceUtil.getInstance().getString(KEY_TOKEN);
    }

    /**
     * Logs out: clears the token and the profile that the account stored, so the next one sees only its own.
     */
    public static void cleanToken() {
        for (String key : new String[]{KEY_TOKEN, "key_hk_nickname", "key_hk_gender", "avatarurl"}) {
            PreferenceUtil.getInstance().putString(key, "");
        }
    }

    /**
     * True when a token is stored; otherwise opens the login screen and answers false.
     */
    public static boolean checkLogin() {
        if (!TextUtils.isEmpty(getToken())) {
            return true;
        }
        Context context = AppContext.getInstance();
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return false;
    }

    /**
     * Adds the token to a page address when logged in.
     */
    public static String injectToken(String url) {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "access_token=" + token;
    }

    public static MultipartBody.Part createMultipartBody(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return MultipartBody.Part.createFormData("file", file.getName(), body);
    }
}
