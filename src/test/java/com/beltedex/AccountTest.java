/*
 * Drives the Mine tab, login and registration screens under Robolectric. It checks what they show,
 * which activity each tap starts, which toast appears and whether ApiClient holds a token
 * afterwards. Flows that reach the backend are waited on until the screen finishes or its progress
 * dialog closes; input failing a local check must toast and send nothing.
 */
package com.beltedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.beltedex.api.ApiClient;
import com.beltedex.ui.activity.LoginActivity;
import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.activity.MessageCenterActivity;
import com.beltedex.ui.activity.MyCollectionActivity;
import com.beltedex.ui.activity.RegisterActivity;
import com.beltedex.ui.activity.SettingActivity;
import com.beltedex.ui.activity.UserInfoActivity;
import com.beltedex.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab, login and register. */
public class AccountTest extends AppTestCase {

    private static final String PHONE = "13800001234";

    /** Types phone, password and (on register) confirmation, then submits. */
    private static void submit(Activity screen, String... fields) {
        // The ids follow the order of fields, so two values fill phone and password only and leave
        // the confirmation alone, as the login screen needs.
        int[] ids = {R.id.phone_edittext, R.id.et_input_code, R.id.et_input_code_again};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(fields[i]);
        }
        click(screen.findViewById(R.id.submit_button));
    }

    private static String name(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_mine_name)).getText().toString();
    }

    private static void opens(MainActivity main, int id, Class<?> screen) {
        click(main.findViewById(id));
        // Checks only the class of the next started activity, not its extras.
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registerFromMineTabThenLogInLater() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.bottom_toolbar_mine));
        assertEquals("登录/注册", name(main));
        click(main.findViewById(R.id.rl_mine_header));
        LoginActivity login = start(LoginActivity.class, nextStarted());
        click(login.findViewById(R.id.tv_register));
        // Register is opened for a result, so that result is later fed back to login by hand.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = start(RegisterActivity.class, toRegister.intent);
        submit(register, PHONE, "abc123", "abc123");
        await(register::isFinishing);
        String token = ApiClient.getToken();
        assertFalse(TextUtils.isEmpty(token));
        // Handing register's result to login must finish login too.
        shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());

        // The header is checked after a pause and resume of main, so it must refresh on resume.
        controller.pause().resume();
        assertEquals(PHONE, name(main));
        click(main.findViewById(R.id.rl_mine_header));
        UserInfoActivity info = start(UserInfoActivity.class, nextStarted());
        // The number keeps its first 3 and last 4 digits: 13800001234 becomes 138****1234.
        assertEquals("138****1234", ((TextView) info.findViewById(R.id.tv_phone_number)).getText().toString());

        ApiClient.cleanToken();
        LoginActivity again = start(LoginActivity.class);
        submit(again, PHONE, "abc123");
        await(again::isFinishing);
        // A later login must finish with result code 2 and issue a token different from the one
        // registration gave.
        assertEquals(2, shadowOf(again).getResultCode());
        assertFalse(TextUtils.isEmpty(ApiClient.getToken()));
        assertNotEquals(token, ApiClient.getToken());
    }

    @Test
    public void mineEntriesAskLoginWhereNeededAndHeaderFollowsOnTabReturn() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_mine));
        // While logged out, collections lead to login, while messages and settings open directly.
        opens(main, R.id.tv_my_collection, LoginActivity.class);
        opens(main, R.id.tv_message_center, MessageCenterActivity.class);
        opens(main, R.id.tv_setting, SettingActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_home));
        loginAs(PHONE);
        // The nickname stored under key_hk_nickname must appear in the header once the tab is
        // shown again.
        PreferenceUtil.getInstance().putString("key_hk_nickname", "小明");
        click(main.findViewById(R.id.bottom_toolbar_mine));
        assertEquals("小明", name(main));
        opens(main, R.id.tv_my_collection, MyCollectionActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_find));
        // The tab is left before the token is dropped, so returning to it alone must restore the
        // placeholder name.
        ApiClient.cleanToken();
        click(main.findViewById(R.id.bottom_toolbar_mine));
        assertEquals("登录/注册", name(main));
    }

    @Test
    public void eachInputCheckToastsAndSendsNothing() {
        RegisterActivity register = start(RegisterActivity.class);
        // Each row is phone, password, confirmation and expected toast, covering an empty phone, a
        // 10-digit phone, a one-space password, a 5-character password, a differing confirmation
        // and an empty one.
        String[][] cases = {
                {"", "abc123", "abc123", "手机号不能为空"},
                {"1380000123", "abc123", "abc123", "手机号格式不正确"},
                {PHONE, " ", "", "密码不能为空"},
                {PHONE, "12345", "12345", "密码长度至少6位"},
                {PHONE, "abc123", "abc124", "两次输入密码不一致"},
                {PHONE, "abc123", "", "两次输入密码不一致"}};
        for (String[] c : cases) {
            // One register screen serves all rows; each submit overwrites all three fields, so no
            // row's input carries into the next.
            submit(register, c[0], c[1], c[2]);
            assertEquals(c[3], latestToast());
        }
        LoginActivity login = start(LoginActivity.class);
        // Login applies the same phone and password checks, here with a 10-digit phone starting
        // with 2.
        String[][] logins = {{"", "abc123", "手机号不能为空"}, {"2380000123", "abc123", "手机号格式不正确"}, {PHONE, " ", "密码不能为空"}};
        for (String[] c : logins) {
            submit(login, c[0], c[1]);
            assertEquals(c[2], latestToast());
        }
        // No progress dialog and no token show that no request went out.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(register.isFinishing() || login.isFinishing());
        assertTrue(TextUtils.isEmpty(ApiClient.getToken()));
        loginAs(PHONE); // the phone is still free on the backend
    }

    @Test
    public void backendRefusesWrongPasswordAndTakenPhone() {
        loginAs(PHONE);
        ApiClient.cleanToken();
        LoginActivity login = start(LoginActivity.class);
        submit(login, PHONE, "wrong1");
        // The latest dialog right after submitting is the request's progress dialog; its closing
        // marks the reply.
        Dialog sending = ShadowDialog.getLatestDialog();
        await(() -> !sending.isShowing());
        assertEquals("手机号或密码错误", latestToast());
        RegisterActivity register = start(RegisterActivity.class);
        submit(register, PHONE, "abc123", "abc123");
        Dialog registering = ShadowDialog.getLatestDialog();
        await(() -> !registering.isShowing());
        assertEquals("该手机号已注册", latestToast());
        // Neither refusal may finish its screen or leave a token.
        assertFalse(login.isFinishing() || register.isFinishing());
        assertTrue(TextUtils.isEmpty(ApiClient.getToken()));
    }
}
