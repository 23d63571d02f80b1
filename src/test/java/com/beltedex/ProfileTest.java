/*
 * Drives the profile screens against the stub backend. A logged-in user opens the user-info
 * screen, edits the nickname and gender through editor screens started for a result, and picks or
 * photographs an avatar that is cropped, uploaded and shown. The helpers chain these steps. edit
 * and choose click a row and capture the intent it started for a result. result feeds a result
 * back and returns the next request. answer replies to a permission prompt. stored reads the
 * backend's own record, so each change is checked both on screen and on the server.
 */
package com.beltedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.StubServer;

import com.beltedex.api.ApiClient;
import com.beltedex.ui.activity.EditUserGenderActivity;
import com.beltedex.ui.activity.EditUserInfoActivity;
import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.activity.UserInfoActivity;
import com.beltedex.utils.PreferenceUtil;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestCase {

    /**
     * Every test here logs in with this number, and stored looks the backend user up under the
     * same key, so the two must match.
     */
    private static final String PHONE = "13800001234";
    /**
     * Grant values passed to onRequestPermissionsResult, equal to PackageManager.PERMISSION_DENIED
     * and PERMISSION_GRANTED.
     */
    private static final int DENIED = -1, GRANTED = 0;

    /** A field of the user the backend keeps for PHONE (it has no call to read a profile). */
    private String stored(String field) {
        // Reads the private users map of the backend instance, then the named private field of the
        // entry kept for PHONE; the field's value must be a String or the cast fails.
        try {
            Field users = StubServer.class.getDeclaredField("users");
            users.setAccessible(true);
            // A missing entry for PHONE makes user null, so the next line throws
            // NullPointerException rather than an AssertionError.
            Object user = ((Map<?, ?>) users.get(backend)).get(PHONE);
            Field f = user.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (String) f.get(user);
        } catch (ReflectiveOperationException e) {
            // Wrapping the checked reflection failure lets a renamed or missing field fail the
            // test without throws clauses in every caller.
            throw new AssertionError(e);
        }
    }

    /**
     * Current text of a view found by id; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the editor a row starts, lets it act, and hands its result back. */
    private static <T extends Activity> void edit(UserInfoActivity info, int row, Class<T> editor, Consumer<T> act) {
        click(info.findViewById(row));
        // The click must have started the editor for a result; that request's intent both starts
        // the editor and is echoed back with its result.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        // Starting the editor from the captured intent carries over whatever extras the info
        // screen put in it.
        T screen = start(editor, request.intent);
        act.accept(screen);
        // Saving may finish the editor only after an asynchronous backend reply, so this waits for
        // finish rather than checking at once.
        await(screen::isFinishing);
        // Hands the editor's result code and data to the info screen as onActivityResult would, so
        // its rows can update from what came back.
        shadowOf(info).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void nicknameAndGenderSaveAndShowOnReturn() {
        loginAs(PHONE);
        // Built through a controller so the same MainActivity can later be paused and resumed and
        // checked for the new nickname.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.bottom_toolbar_mine));
        // The mine tab's header starts UserInfoActivity; nextStarted supplies that intent.
        click(main.findViewById(R.id.rl_mine_header));
        UserInfoActivity info = start(UserInfoActivity.class, nextStarted());
        edit(info, R.id.name_relative, EditUserInfoActivity.class, screen -> {
            EditText name = (EditText) screen.findViewById(R.id.et_eidt_name);
            // A nickname made only of spaces is refused with a toast, and the editor must stay
            // open.
            name.setText("   ");
            click(screen.findViewById(R.id.tv_save));
            assertEquals("昵称不能为空", latestToast());
            assertFalse(screen.isFinishing());
            // Surrounding spaces are trimmed: both the info row and the backend record hold the
            // name without them.
            name.setText(" 小明 ");
            click(screen.findViewById(R.id.tv_save));
        });
        assertEquals("小明", text(info, R.id.tv_name));
        assertEquals("小明", stored("nickname"));

        // Tapping the woman row finishes the editor by itself with no save button; the backend
        // stores that gender as the string 0.
        edit(info, R.id.gender_relative, EditUserGenderActivity.class, screen -> click(screen.findViewById(R.id.rl_woman)));
        assertEquals("女", text(info, R.id.tv_gender));
        assertEquals("0", stored("gender"));

        // Pause and resume make the main screen reread the profile, so its header shows the saved
        // nickname.
        controller.pause().resume();
        assertEquals("小明", text(main, R.id.tv_mine_name));

        startBackend(); // a restarted backend no longer knows the session, so it refuses both edits
        // After the restart both editors must show the login toast, stay open, and leave the
        // locally saved gender and nickname unchanged.
        EditUserGenderActivity gender = start(EditUserGenderActivity.class);
        click(gender.findViewById(R.id.rl_man));
        await(() -> "请先登录".equals(latestToast()));
        assertFalse(gender.isFinishing());
        EditUserInfoActivity name = start(EditUserInfoActivity.class);
        ((EditText) name.findViewById(R.id.et_eidt_name)).setText("小红");
        // Clears the toast the gender screen showed, so the await below can only match the toast
        // from this save.
        ShadowToast.reset();
        click(name.findViewById(R.id.tv_save));
        await(() -> "请先登录".equals(latestToast()));
        assertFalse(name.isFinishing());
        // Preferences still hold the values from the successful edits, so a refused edit does not
        // overwrite local state.
        assertEquals("0", PreferenceUtil.getInstance().getString("key_hk_gender"));
        assertEquals("小明", PreferenceUtil.getInstance().getString("key_hk_nickname"));
    }

    /** Taps the avatar row, then a button of the popup it shows, and answers the screen started for a result. */
    private static ShadowActivity.IntentForResult choose(UserInfoActivity info, int button) {
        click(info.findViewById(R.id.avatar_relative));
        // Robolectric records shown popups on the application shadow, so the latest one is the
        // avatar menu just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(button));
        // Each menu button must dismiss the popup before acting.
        assertFalse(popup.isShowing());
        // Null when the button started nothing, as when storage is missing or a permission prompt
        // came first.
        return shadowOf(info).getNextStartedActivityForResult();
    }

    /** Hands back a result, answering the screen it starts next (the crop). */
    private static ShadowActivity.IntentForResult result(UserInfoActivity info, ShadowActivity.IntentForResult request, Intent data) {
        // Always answers RESULT_OK; data may be null, as for camera and crop results whose output
        // is a file.
        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, data);
        // The request this result triggered, such as the crop started after a pick, or null if
        // none.
        return shadowOf(info).getNextStartedActivityForResult();
    }

    /** Writes the picture the crop leaves where the app uploads it from. */
    private static byte[] cropped() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 16x16 ARGB bitmap compressed as PNG at quality 100 gives a small known image whose
        // bytes are later compared with what the backend serves.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The file is named .jpg but holds PNG bytes; only byte equality is checked, so the format
        // does not matter.
        File file = new File(Environment.getExternalStorageDirectory(), "uploading.jpg");
        // Makes sure the external storage directory exists before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png.toByteArray());
        // The same bytes that were written, for comparison with the uploaded file.
        return png.toByteArray();
    }

    private static byte[] fetch(String url) throws Exception {
        // Downloads outside the app with a plain URL stream, so the check covers what the backend
        // really serves; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void answer(UserInfoActivity info, String permission, int code, int grant) {
        // The app must have asked for exactly this one permission under this request code before
        // the test answers.
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        shadowOf(info).getNextStartedActivityForResult(); // the system's permission screen
        // Calling the callback directly stands for the user's choice in the system dialog.
        info.onRequestPermissionsResult(code, request.requestedPermissions, new int[]{grant});
    }

    @Test
    public void avatarPickedCroppedUploadedAndShown() throws Exception {
        loginAs(PHONE);
        // Storage permission is granted up front, so the upload after the crop starts without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity info = start(UserInfoActivity.class);
        ShadowActivity.IntentForResult pick = choose(info, R.id.pickPhotoBtn);
        // Request codes the test expects: 1 for the camera, 2 for the gallery pick, 3 for the
        // crop.
        assertEquals(2, pick.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Returning the picked content URI must start the system crop action on that same URI.
        ShadowActivity.IntentForResult crop = result(info, pick, new Intent().setData(photo));
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        assertEquals(3, crop.requestCode);

        // The crop output must be on disk before the crop result arrives, because that result
        // starts the upload.
        byte[] image = cropped();
        // The crop result carries no data; the app reads the file written above.
        result(info, crop, null);
        // The upload runs asynchronously; waiting for the backend record keeps the preference read
        // below from happening too early.
        await(() -> stored("avatar") != null);
        String url = PreferenceUtil.getInstance().getString("avatarurl");
        // The saved URL is the base URL followed by the relative path the backend stored for the
        // avatar.
        assertEquals(ApiClient.getBaseUrl() + stored("avatar"), url);
        assertArrayEquals(image, fetch(url));
        ImageView avatar = (ImageView) info.findViewById(R.id.avatar_image);
        // A GlideDrawable shows the avatar view was filled by Glide from the uploaded image.
        await(() -> avatar.getDrawable() instanceof GlideDrawable);
        // A freshly started main screen must show the new avatar in the mine tab header too.
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_mine));
        ImageView header = (ImageView) main.findViewById(R.id.iv_mine_avatar);
        await(() -> header.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void avatarPermissionAndStorageBranches() throws Exception {
        loginAs(PHONE);
        UserInfoActivity info = start(UserInfoActivity.class);
        // No camera permission is granted yet, so take-photo must first ask for CAMERA with
        // request code 300.
        choose(info, R.id.takePhotoBtn);
        answer(info, Manifest.permission.CAMERA, 300, DENIED);
        assertEquals("权限被禁止，无法调用相机", latestToast());
        // After a denial the app toasts and starts no camera screen.
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted but storage removed, take-photo starts nothing and toasts
        // that there is no memory card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(choose(info, R.id.takePhotoBtn));
        assertEquals("内存卡不存在", latestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity.IntentForResult capture = choose(info, R.id.takePhotoBtn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera result carries no data; the crop must open the URI the camera was told to
        // write to through EXTRA_OUTPUT.
        assertEquals(1, capture.requestCode);
        ShadowActivity.IntentForResult crop = result(info, capture, null);
        assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
        byte[] image = cropped();
        result(info, crop, null);
        // Storage permission was never granted in this test, so finishing the crop asks for
        // WRITE_EXTERNAL_STORAGE with code 301; a denial leaves no avatar URL saved.
        answer(info, Manifest.permission.WRITE_EXTERNAL_STORAGE, 301, DENIED);
        assertEquals("权限被禁止，无法上传图片", latestToast());
        assertNull(PreferenceUtil.getInstance().getString("avatarurl"));
        // Granting afterwards uploads the crop file that is still on disk, and the served bytes
        // must equal it.
        info.onRequestPermissionsResult(301, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{GRANTED});
        await(() -> stored("avatar") != null);
        assertArrayEquals(image, fetch(PreferenceUtil.getInstance().getString("avatarurl")));
    }
}
