package com.beltedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import backend.StubServer;

import com.beltedex.api.ApiClient;
import com.beltedex.utils.PreferenceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the stub backend, started in-process on the port of the
 * app's base_url setting with fresh data for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String DATA = "stubs/backend/data.json";

    protected StubServer backend;

    @Before
    public void startBackend() {
        backend = StubServer.start(Uri.parse(ApiClient.getBaseUrl()).getPort(), DATA);
    }

    /** Restarts the backend on its data with the named lists emptied. */
    protected void backendWithout(String... lists) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String key : lists) {
            data.add(key, new JsonArray());
        }
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        backend = StubServer.start(Uri.parse(ApiClient.getBaseUrl()).getPort(), file.toString());
    }

    /**
     * Runs the main looper until the condition holds, since the backend answers on other threads.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * The activity started most recently by the app, taken off the list, or null.
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Registers a user on the backend through the app's API and stores its token, as a login does.
     */
    protected static String loginAs(String phone) {
        Map<String, String> info = new HashMap<>();
        info.put("phone", phone);
        info.put("password", "secret1");
        String token = ApiClient.getInstance().getProxy().register(info).blockingFirst().getResponse().getToken();
        PreferenceUtil.getInstance().putString("key_hk_token", token);
        PreferenceUtil.getInstance().putString("key_hk_phone", phone);
        return token;
    }

    /**
     * Drags the list slowly by far more than its length and lets go, so it stops at its end, then
     * lets the 300 ms pass after which a list asks for its next page.
     */
    protected static void scrollToEnd(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        float y = list.getHeight() / 2f;
        float[] ys = {y, y - 100, -100000, -100000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 1000, actions[i], 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Starts the refresh as a pull does and runs the header's animation, which re-posts itself
     * until the (paused) clock has moved on.
     */
    protected static void pullToRefresh(PtrFrameLayout frame) {
        frame.autoRefresh(true);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
            SystemClock.sleep(16);
            looper.runOneTask();
        }
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
