/*
 * Exercises the settings screen and the mine tab. Logout goes through a confirmation dialog,
 * clears the token and changes the mine header. The about and rating entries open backend pages
 * and only toast when offline. The feedback editor counts characters, turns red at 240, refuses
 * empty text and sends valid text. The message center lists the backend's messages. The logout
 * test also checks that profile values stored for one account do not show for the next account
 * that logs in.
 */
package com.beltedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltedex.api.ApiClient;
import com.beltedex.ui.activity.FeedbackActivity;
import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.activity.MessageCenterActivity;
import com.beltedex.ui.activity.SettingActivity;
import com.beltedex.ui.activity.UserInfoActivity;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.utils.PreferenceUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

    private static String text(View view) {
        // Casts to TextView, so it fails for any other view.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void logoutAsksThenMineTabShowsLoggedOutAndNextAccountOnlyItsOwn() {
        loginAs("13800001234");
        // Local profile values for the first account, so the last steps can check they do not
        // carry over to another account.
        PreferenceUtil.getInstance().putString("key_hk_nickname", "老王");
        PreferenceUtil.getInstance().putString("key_hk_gender", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.bottom_toolbar_mine));
        click(main.findViewById(R.id.tv_setting));
        SettingActivity setting = start(SettingActivity.class, nextStarted());
        View exit = setting.findViewById(R.id.tv_exit_login);
        // The logout entry is shown only while logged in; after logout a new settings screen hides
        // it.
        assertTrue(exit.isShown());

        click(exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", text(dialog.findViewById(R.id.content_text)));
        // Cancel closes the dialog and keeps the token.
        click(dialog.findViewById(R.id.cancel_button));
        assertFalse(dialog.isShowing());
        assertFalse(TextUtils.isEmpty(ApiClient.getToken()));
        click(exit);
        // Confirm clears the token and finishes the settings screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_button));
        assertTrue(TextUtils.isEmpty(ApiClient.getToken()));
        assertTrue(setting.isFinishing());

        // Resuming refreshes the mine header to the logged-out label.
        controller.pause().resume();
        assertEquals("登录/注册", text(main.findViewById(R.id.tv_mine_name)));
        assertFalse(start(SettingActivity.class).findViewById(R.id.tv_exit_login).isShown());

        // Another number logs in with no nickname, so the header shows the number, and the info
        // screen shows an empty name and not the gender stored for the previous account.
        loginAs("13900002222");
        controller.pause().resume();
        assertEquals("13900002222", text(main.findViewById(R.id.tv_mine_name)));
        UserInfoActivity info = start(UserInfoActivity.class);
        assertEquals("", text(info.findViewById(R.id.tv_name)));
        assertNotEquals("男", text(info.findViewById(R.id.tv_gender)));
    }

    @Test
    public void aboutAndRatingOpenBackendPagesOrToastOffline() {
        SettingActivity setting = start(SettingActivity.class);
        // Set online explicitly because the web-page entries check connectivity before opening.
        setOnline(true);
        click(setting.findViewById(R.id.tv_about_us));
        Intent about = nextStarted();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The about page URL carries a version query parameter.
        assertEquals(ApiClient.getBaseUrl() + "/web/main/about?version=1.0", about.getStringExtra("url"));
        click(setting.findViewById(R.id.tv_give_a_good));
        assertEquals(ApiClient.getBaseUrl() + "/web/main/favour", nextStarted().getStringExtra("url"));
        click(setting.findViewById(R.id.tv_feedback));
        // Feedback opens its own screen and is left out of the offline loop below.
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());

        setOnline(false);
        // Offline, both web-page entries only toast and start nothing.
        for (int id : new int[]{R.id.tv_about_us, R.id.tv_give_a_good}) {
            click(setting.findViewById(id));
            assertEquals("亲，没有网络，请检查网络！", latestToast());
            assertNull(nextStarted());
        }
    }

    @Test
    public void feedbackCountsChecksAndSends() {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        EditText edit = (EditText) feedback.findViewById(R.id.feedback_content_edit);
        TextView count = (TextView) feedback.findViewById(R.id.num_show_text);
        TextView hint = (TextView) feedback.findViewById(R.id.num_hint);
        int red = feedback.getResources().getColor(R.color.red);
        // At 239 characters the counter shows 239 in its normal color; the 240th character turns
        // both the counter and the hint red.
        edit.setText(String.join("", Collections.nCopies(239, "好")));
        assertEquals("239", count.getText().toString());
        assertNotEquals(red, count.getCurrentTextColor());
        edit.append("好");
        assertEquals("240", count.getText().toString());
        assertEquals(red, count.getCurrentTextColor());
        assertEquals(red, hint.getCurrentTextColor());

        // Empty text is refused locally with a toast, and the screen stays open.
        edit.setText("");
        assertEquals("0", count.getText().toString());
        click(feedback.findViewById(R.id.tv_submit));
        assertEquals("内容不能为空", latestToast());
        assertFalse(feedback.isFinishing());

        // Whitespace reaches the backend, which refuses it with the same toast, so toasts are
        // reset first to tell the two refusals apart.
        edit.setText("   ");
        ShadowToast.reset();
        click(feedback.findViewById(R.id.tv_submit));
        await(() -> "内容不能为空".equals(latestToast())); // the backend's refusal
        assertFalse(feedback.isFinishing());

        // Valid text finishes the screen once the backend has recorded exactly this one entry.
        edit.setText("希望增加更多产品");
        click(feedback.findViewById(R.id.tv_submit));
        await(feedback::isFinishing);
        assertEquals("提交成功", latestToast());
        assertEquals(Arrays.asList("希望增加更多产品"), backend.getFeedback());
    }

    @Test
    public void messageCenterListsBackendMessages() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_mine));
        click(main.findViewById(R.id.tv_message_center));
        MessageCenterActivity center = start(MessageCenterActivity.class, nextStarted());
        RecyclerView list = (RecyclerView) center.findViewById(R.id.message_center_recylerview);
        // The adapter must hold three messages and the first row must be laid out before it is
        // read.
        await(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("欢迎使用", text(row.findViewById(R.id.tv_message_title)));
        assertEquals("感谢您的使用，每日为您推送最新保险资讯与投保攻略。", text(row.findViewById(R.id.tv_message_content)));
        assertEquals("2026-11-01 09:00", text(row.findViewById(R.id.tv_message_time)));
    }
}
