/*
 * Tests for MySnsActivity, the profile screen. `open` builds MainActivity, logs in user 1, and
 * builds the screen through a controller kept in `c` so a test can replay lifecycle steps, then
 * waits for the nickname Lin. `edit` taps a row, types into its dialog and confirms. The save
 * button sends the edits to the server, which `userInfo` reads back. For the avatar, `choose`
 * opens the popup and returns the picker request, and `cropOf` checks that a crop of the picked
 * image follows. `uploaded` waits for the upload toast and maps the server's new userImgUrl to a
 * file under the server's data folder, so the tests can compare file bytes.
 */
package com.bravidor.sway.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.fragment.SelfFragment;
import com.bravidor.sway.utils.AppCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen, opened from the Me tab's profile row. */
public class MySnsTest extends SwayTestBase {
    private MainActivity main;
    private MySnsActivity a;
    /**
     * Kept so a test can pause, stop and resume the very screen that `a` holds.
     */
    private ActivityController<MySnsActivity> c;

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("13800000001");
        a = (c = Robolectric.buildActivity(MySnsActivity.class, new Intent(main, MySnsActivity.class)).setup()).get();
        // The nickname comes from the server, so Lin appearing marks the end of the load.
        waitFor("the user info", () -> text(R.id.tv_nick_name).equals("Lin"));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void edit(int row, String value) {
        a.findViewById(row).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(value);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    private String userInfo() throws Exception {
        return api("/api/userInfo?userId=1");
    }

    private static File png(File f, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Only pixel (0,0) differs, which is enough to give each colour's file different bytes, so
        // a byte match proves which file was uploaded.
        img.setRGB(0, 0, rgb);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Taps the avatar and the popup's choice; returns the picker request it starts. */
    private Intent choose(int choice) {
        a.findViewById(R.id.iv_sns_user_icon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(choice).performClick();
        // Choosing an option also closes the popup.
        assertFalse(popup.isShowing());
        // The app starts the album or camera request for a result, so it is read from the
        // for-result queue.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static File output(Intent i) {
        // The file the request asks the picker or camera to write, taken from its EXTRA_OUTPUT
        // Uri.
        return new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    /** The crop request started after a pick, checked to crop image; returns the chooser intent. */
    private Intent cropOf(Uri image) {
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // A chooser carries the real target in EXTRA_INTENT, and here that target is the crop
        // request.
        Intent crop = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(image, crop.getData());
        return chooser;
    }

    private File uploaded() throws Exception {
        // Read before the wait, so the test can show that the cached avatar address changed.
        String before = AppCache.getInstance().getLogin("AUTHOR_IMG_URL");
        waitFor("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clears toasts, so a later call waits for a new success toast instead of matching this
        // one.
        ShadowToast.reset();
        // Strips the reply down to what follows "/data/" in userImgUrl; a URL ending in
        // "/data/a/b.png" gives "a/b.png".
        String path = userInfo().replaceAll(".*\"userImgUrl\":\"[^\"]*/data/([^\"]*)\".*", "$1");
        String cached = AppCache.getInstance().getLogin("AUTHOR_IMG_URL");
        // The cache holds a full http address that ends in the same stored path.
        assertTrue(cached, cached.startsWith("http://") && cached.endsWith("/data/" + path));
        assertNotEquals(before, cached);
        return new File(server.dataDir(), path);
    }

    @Test
    public void loadsEditsAndSavesTheProfile() throws Exception {
        open();
        assertEquals("女", text(R.id.tv_userSex));
        assertEquals("爱拍模型", text(R.id.tv_signName));
        assertEquals("lin@mail.example", text(R.id.tv_Email));
        assertEquals("杭州", text(R.id.tv_City));
        edit(R.id.linear_nick_name, "Lina");
        edit(R.id.linear_signName, "只拍塔");
        edit(R.id.linear_City, "宁波");
        edit(R.id.linear_Email, "lina@mail.example");
        a.findViewById(R.id.linear_userSex).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the sex dialog is 男, which the server stores as userSex 1.
        shadowOf(sex).clickOnItem(0);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals("Lina|男|只拍塔|宁波|lina@mail.example", text(R.id.tv_nick_name) + "|" + text(R.id.tv_userSex)
                + "|" + text(R.id.tv_signName) + "|" + text(R.id.tv_City) + "|" + text(R.id.tv_Email));

        a.findViewById(R.id.iv_title_right).performClick();
        waitFor("the save", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String user = userInfo();
        assertTrue(user, user.contains("\"userName\":\"Lina\"") && user.contains("\"userSex\":1")
                && user.contains("\"signName\":\"只拍塔\"") && user.contains("\"userCity\":\"宁波\"")
                && user.contains("\"userEmail\":\"lina@mail.example\""));
        // Saving also updates the cached login fields that other screens read.
        assertEquals("Lina", AppCache.getInstance().getLogin("userName"));
        assertEquals("只拍塔", AppCache.getInstance().getLogin("signName"));
    }

    @Test
    public void editsSurviveAReturnFromThePickerAndACancelledCameraCropsNothing() throws Exception {
        open();
        edit(R.id.linear_nick_name, "Lina");
        // Replays leaving for a picker and coming back, which may start requests that reload the
        // profile.
        c.pause().stop().restart().start().resume();
        // Reaches xUtils' static HTTP executor by reflection, to wait until no request is running
        // or queued. Then a reload that could overwrite the edit has already finished.
        Field f = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor http = ((PriorityExecutor) f.get(null)).getThreadPoolExecutor();
        waitFor("the requests", () -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        idleFor(10);
        // The unsaved edit survives the return.
        assertEquals("Lina", text(R.id.tv_nick_name));

        // External storage is reported as mounted before the camera option is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(a).receiveResult(choose(R.id.photo), Activity.RESULT_CANCELED, null);
        // A cancelled camera result starts no crop.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void avatarFromAlbumOrCameraIsCroppedAndUploaded() throws Exception {
        open();
        Intent pick = choose(R.id.album);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A red image in external storage stands as the album pick.
        Uri picked = Uri.fromFile(png(new File(Environment.getExternalStorageDirectory(), "album.png"), 0xff0000));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent chooser = cropOf(picked);
        // Writes a green image to the crop request's output file, so the uploaded bytes can be
        // traced to it.
        File cropped = png(output(chooser.getParcelableExtra(Intent.EXTRA_INTENT)), 0x00ff00);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        ImageView icon = a.findViewById(R.id.iv_sns_user_icon);
        // The icon shows the bitmap returned by the crop.
        assertSame(bitmap, ((BitmapDrawable) icon.getDrawable()).getBitmap());
        // The uploaded file matches the crop's output file, not the album image.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(uploaded().toPath()));

        // Switches MainActivity to the Me tab to check that the new avatar shows there too.
        main.findViewById(R.id.rl_know_four).performClick();
        idleFor(10);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelfFragment) icon = f.getView().findViewById(R.id.iv_login_icon);
        }
        // A final copy so the lambda below can use it.
        ImageView me = icon;
        waitFor("the avatar on Me", () -> me.getDrawable() != null);
        assertNotEquals(R.mipmap.bg, shadowOf(me.getDrawable()).getCreatedFromResId());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent capture = choose(R.id.photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes a blue image where the camera was told to save, and returns no data, as a camera
        // does when given an output file.
        File photo = png(output(capture), 0x0000ff);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        // The crop must target the captured photo's Uri.
        shadowOf(a).receiveResult(cropOf(Uri.fromFile(photo)), Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        // The second upload's stored file matches the captured photo's bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(uploaded().toPath()));
    }
}
