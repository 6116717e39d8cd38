/*
 * Tests SetActivity and AboutActivity against the server the base class starts. The http.proxyPort
 * system property points the app's requests at whichever server a test wants. Login state is read
 * from the "MyShared" preferences and AppCache, and the state dialog's tv_diallog_text shows
 * progress and results for cache clearing and the version check. The version tests vary the reply:
 * a seed file makes the server report the current version, a bare HttpServer returns an error
 * body, and the default server offers a newer APK that is downloaded and then refused by the
 * signature check.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.standin.StandInServer;
import com.bravidor.sway.utils.AppCache;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22 and 23: the settings screen (Me's gear) and the about screen. */
public class SetTest extends SwayTestBase {

    /**
     * Gives each test a fresh folder, deleted after it; used here for the seed JSON.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SetActivity set;

    /**
     * Builds a new SetActivity on each call and stores it in set. A later call therefore reads the
     * preferences afresh, which the traffic-alert test needs to see a setting survive a visit.
     */
    private SetActivity open() {
        return set = Robolectric.buildActivity(SetActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetActivity.class)).setup().get();
    }

    private void tap(int id) {
        set.findViewById(id).performClick();
    }

    /**
     * Reads the last shown dialog's message. Tests call this right after an action so that dialog
     * is the state dialog.
     */
    private String stateText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_diallog_text)).getText().toString();
    }

    private boolean loggedIn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyShared", Context.MODE_PRIVATE).getBoolean("isLogin", false);
    }

    @Test
    public void gearOpensSettingsWhoseLogOutClearsTheUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("13800000001");
        // Returns the intent the gear on the Me screen started, so the test can build SetActivity
        // from it.
        Intent i = openFromMe(main, R.id.iv_title_right);
        assertEquals(SetActivity.class.getName(), i.getComponent().getClassName());
        set = Robolectric.buildActivity(SetActivity.class, i).setup().get();
        assertEquals(View.VISIBLE, set.findViewById(R.id.linear_exit).getVisibility());
        assertTrue(loggedIn());
        // One tap clears the login flag and the AppCache values, then finishes the screen.
        tap(R.id.linear_exit);
        assertFalse(loggedIn());
        assertEquals("", AppCache.getInstance().getLogin("userId"));
        assertEquals("", AppCache.getInstance().getLogin("attentionCount"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void trafficAlertIsKeptAcrossVisitsAndLogOutHiddenWhenLoggedOut() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // When logged out the exit row is GONE and the traffic box starts unchecked.
        assertEquals(View.GONE, open().findViewById(R.id.linear_exit).getVisibility());
        assertFalse(((CheckBox) set.findViewById(R.id.cb_wecan_download)).isChecked());
        // Tapping the row checks the box, and a fresh open shows it still checked. Clicking the
        // box itself then unchecks it for the next visit.
        tap(R.id.ll_LiuLiangTiShi);
        CheckBox box = open().findViewById(R.id.cb_wecan_download);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(((CheckBox) open().findViewById(R.id.cb_wecan_download)).isChecked());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        open();
        // Puts one file under an "img" subfolder of the internal cache and one in the external
        // cache; the subfolder itself must be gone afterwards too.
        File dir = new File(set.getCacheDir(), "img");
        dir.mkdirs();
        File cached = new File(dir, "a.png"), external = new File(set.getExternalCacheDir(), "b.zip");
        Files.write(cached.toPath(), new byte[]{1});
        Files.write(external.toPath(), new byte[]{2});
        tap(R.id.ll_clear);
        // The message changes from the clearing text to the done text only after idleFor(2000)
        // runs the delayed main-looper work.
        assertEquals("清理中...", stateText());
        idleFor(2000);
        assertEquals("清理完成O(∩_∩)O", stateText());
        assertFalse(cached.exists() || dir.exists() || external.exists());
    }

    @Test
    public void sameVersionIsLatest() throws Exception {
        // A seed whose verCode makes the version reply match the app's version, so the check
        // reports there is nothing to update.
        File seed = tmp.newFile("seed.json");
        Files.write(seed.toPath(), "{\"version\": {\"verCode\": \"1.0\"}}".getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = StandInServer.start(seed);
        // The restarted server may listen on a new port, so the proxy property is set again.
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        Robolectric.buildActivity(MainActivity.class).setup();
        open();
        tap(R.id.ll_updateapp);
        waitFor("the version check", () -> "已是最新版本，不需要更新！".equals(stateText()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVersionReplyWithoutDataOnlyClosesTheStateDialog() throws Exception {
        // Status 500 and null data, sent with HTTP 200 so the app gets it as an ordinary reply.
        String refusal = "{\"status\":{\"code\":500,\"tip\":\"维护中\"},\"data\":null}";
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", e -> {
            e.sendResponseHeaders(200, refusal.getBytes(StandardCharsets.UTF_8).length);
            e.getResponseBody().write(refusal.getBytes(StandardCharsets.UTF_8));
            e.close();
        });
        busy.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        open();
        System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
        try {
            tap(R.id.ll_updateapp);
            waitFor("the reply", () -> !"检查中...".equals(stateText()));
            // The state dialog's text ends up as the raw reply body, and the dialog is closed.
            assertEquals(refusal, stateText());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            busy.stop(0);
        }
    }

    @Test
    public void otherVersionIsOfferedDownloadedAndRefusedUnlessSignedAsThisApp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        open();
        tap(R.id.ll_updateapp);
        // the state dialog ("检查中...") is an AlertDialog too: wait for the one with a message
        waitFor("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !TextUtils.isEmpty(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有最新版本[1.1]是否更新！", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        // After accepting the offer, the latest alert dialog is the download progress dialog
        // holding ps_apk_pross.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        ProgressBar bar = progress.findViewById(R.id.ps_apk_pross);
        waitFor("the signature check", () -> "安装包签名校验失败".equals(ShadowToast.getTextOfLatestToast()));
        // A full bar and a file as long as the server's app/sway-1.1.apk show the download
        // completed. Yet no install activity is started, because the signature check fails.
        assertEquals(100, bar.getProgress());
        File apk = new File(Environment.getExternalStorageDirectory(), "com.bravidor.sway.apk");
        assertEquals(new File(server.dataDir(), "app/sway-1.1.apk").length(), apk.length());
        assertNull(shadowOf(set).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTitleAndPage() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        open();
        tap(R.id.ll_guanyu);
        Intent i = shadowOf(set).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), i.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
        assertEquals("关于", ((TextView) about.findViewById(R.id.tv_title_text)).getText().toString());
        WebView page = about.findViewById(R.id.wv_about);
        // The shadow records the URL the WebView was asked to load, so no page is fetched here;
        // the api call separately checks that the server serves the about page.
        assertEquals("http://www.vendor.example/api/about.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(api("/api/about.html").contains("关于 Sway"));
    }
}
