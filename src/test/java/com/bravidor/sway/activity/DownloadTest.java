/*
 * Exercises downloading a work from ModelDetailActivity and managing it in DownLoadActivity's
 * list, checking results against the files in server's data directory. detail() opens the detail
 * screen for a work id and waits for its viewer to load a URL. download() then clicks the download
 * control. openList() opens the list from the stored MainActivity. The row helpers read views from
 * the list's first child, which every test treats as its only task. zip() and unzipped() follow
 * the task's save path taken from the DownloadManager singleton, and reopenList() resets that
 * singleton so a test can see what a fresh manager still shows.
 */
package com.bravidor.sway.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.download.DownloadManager;
import com.bravidor.sway.standin.StandInServer;
import com.bravidor.sway.view.MyWebViewProgress;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen's download, the download list (stop, restart, remove) and its look (unzip) step. */
public class DownloadTest extends SwayTestBase {

    /**
     * Set by detail() and read by openList(), so detail() or download() must run before openList()
     * in each test.
     */
    private MainActivity main;

    private ModelDetailActivity detail(String id) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ModelDetailActivity d = Robolectric.buildActivity(ModelDetailActivity.class, new Intent(main, ModelDetailActivity.class)
                .putExtra("WORKS_URL", "works/" + id + ".zip").putExtra("WORK_ID", id)).setup().get();
        WebView web = ((MyWebViewProgress) d.findViewById(R.id.webViewWithProgress)).getWebView();
        // A loaded URL shows the work lookup has answered. Before that, detail taps do nothing, as
        // ModelDetailTest checks.
        waitFor("findWorksById", () -> shadowOf(web).getLastLoadedUrl() != null);
        return d;
    }

    private void download(String id) {
        detail(id).findViewById(R.id.linear_downloader).performClick();
    }

    private GridView openList() {
        DownLoadActivity list = Robolectric.buildActivity(DownLoadActivity.class, openFromMe(main, R.id.layout_downLoader)).setup().get();
        idleFor(10);
        return ((PullToRefreshGridView) list.findViewById(R.id.gv_downloader)).getRefreshableView();
    }

    /** Closes the list and starts the download manager anew, as after the app's process ends. */
    private GridView reopenList(GridView old) throws Exception {
        ((DownLoadActivity) old.getContext()).finish();
        // A fresh singleton means the reopened list is built by a new manager instance rather than
        // the one that ran the test's steps.
        resetSingleton(DownloadManager.class.getName());
        return openList();
    }

    private static View btn(GridView list, int id) {
        // Only row 0 is read, because each test here creates at most one task.
        return list.getChildAt(0).findViewById(id);
    }

    private static String text(GridView list, int id) {
        return ((TextView) btn(list, id)).getText().toString();
    }

    /** Clicks a row button; xUtils' @Event ignores a click within 300 ms of the previous one. */
    private static void tap(GridView list, int id) throws InterruptedException {
        // 310 ms clears the 300 ms window with a small margin, at the cost of slowing every tap by
        // that much.
        Thread.sleep(310);
        btn(list, id).performClick();
    }

    private File zip() {
        // Task 0 is the only task; for work "1" its path ends in /models/downloadModel/1.zip, as
        // the first test asserts.
        return new File(DownloadManager.getInstance().getDownloadInfo(0).getFileSavePath());
    }

    private byte[] served(String rel) throws IOException {
        // The expected bytes come straight from the server's data directory, so the saved archive
        // can be compared byte for byte.
        return Files.readAllBytes(new File(server.dataDir(), rel).toPath());
    }

    private File[] unzipped() {
        // Only directories beside the archive count as unzip output, so an empty array means
        // nothing was unpacked and the archive itself is never counted.
        return zip().getParentFile().listFiles(File::isDirectory);
    }

    private void waitForLook(GridView list) {
        // The look button turning visible marks a finished download; the restart test sees it
        // together with progress 100.
        waitFor("the download", () -> btn(list, R.id.download_look_btn).getVisibility() == View.VISIBLE);
    }

    private void waitForUnzip() {
        // The latest dialog is captured before waiting, so the wait follows that one dialog until
        // it closes, even if another dialog opens later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor("the unzip", () -> !dialog.isShowing());
    }

    @Test
    public void downloadFromDetailThenLookUnzipsTheWork() throws Exception {
        download("1");
        GridView list = openList();
        assertEquals("雷峰塔", text(list, R.id.tv_worksName));
        waitForLook(list);
        // Only the end of the path is fixed: models/downloadModel/ plus the work id and .zip.
        assertTrue(zip().getPath().endsWith("/models/downloadModel/1.zip"));
        assertArrayEquals(served("works/1.zip"), Files.readAllBytes(zip().toPath()));

        tap(list, R.id.download_look_btn);
        waitForUnzip();
        assertEquals(1, unzipped().length);
        assertArrayEquals(served("work1.png"), Files.readAllBytes(new File(unzipped()[0], "work1.png").toPath()));
    }

    @Test
    public void stoppedTaskOffersStartRestartsToTheEndAndRemoveDropsIt() throws Exception {
        ModelDetailActivity d = detail("2");
        // stopped as the list's 暂停 does, while a socket that answers nothing holds the download
        try (ServerSocket silent = new ServerSocket(0)) {
            // Requests go to a port that accepts connections but never replies, so the download
            // stays pending and can be stopped before any data arrives. The finally block points
            // the proxy back at the server's HTTP port for the rest of the test.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            d.findViewById(R.id.linear_downloader).performClick();
            // The task is stopped through the manager while it is still waiting on the silent
            // socket.
            DownloadManager.getInstance().stopDownload(DownloadManager.getInstance().getDownloadInfo(0));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        }
        GridView list = openList();
        assertEquals("开始", text(list, R.id.download_stop_btn));
        assertEquals(View.GONE, btn(list, R.id.download_look_btn).getVisibility());
        // Stopped before any data arrived, so no archive exists yet.
        assertFalse(zip().exists());

        tap(list, R.id.download_stop_btn);
        // Main-looper tasks run one at a time, at most 50, until the label changes. This lets the
        // restart's label update be seen before waiting for the transfer to finish.
        for (int i = 0; i < 50 && !"暂停".equals(text(list, R.id.download_stop_btn)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("暂停", text(list, R.id.download_stop_btn));
        waitForLook(list);
        // When the download is done, the stop button is hidden but keeps its space (INVISIBLE, not
        // GONE), and the bar reads 100.
        assertEquals(View.INVISIBLE, btn(list, R.id.download_stop_btn).getVisibility());
        assertEquals(100, ((ProgressBar) btn(list, R.id.ProgressBar_download)).getProgress());
        assertArrayEquals(served("works/2.zip"), Files.readAllBytes(zip().toPath()));

        tap(list, R.id.download_remove_btn);
        idleFor(10);
        assertEquals(0, list.getChildCount());
        // After the manager restarts the row is still absent, so the removal is not only in the
        // live list.
        assertEquals(0, reopenList(list).getChildCount());
    }

    @Test
    public void brokenFileIsNotUnzippedAndTheUnzipIsKeptWithTheTask() throws Exception {
        download("1");
        GridView list = openList();
        waitForLook(list);
        byte[] good = Files.readAllBytes(zip().toPath());
        // Overwriting the finished archive with plain text makes the unzip fail, while the task
        // still shows as downloaded.
        Files.write(zip().toPath(), "not a zip".getBytes(UTF_8));
        tap(list, R.id.download_look_btn);
        // The failure is awaited through the "Sway" log tag, because no dialog stays up that could
        // be waited on.
        waitFor("the unzip error", () -> ShadowLog.getLogsForTag("Sway").stream().anyMatch(l -> l.msg.contains("解压失败")));
        assertEquals(0, unzipped().length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("解压失败", ShadowToast.getTextOfLatestToast());

        // Writing the good bytes back shows the same task can still be unzipped after a failed
        // attempt.
        Files.write(zip().toPath(), good);
        tap(list, R.id.download_look_btn);
        waitForUnzip();
        assertEquals(1, unzipped().length);

        GridView again = reopenList(list);
        assertEquals("雷峰塔", text(again, R.id.tv_worksName));
        // After the reopen, a look tap shows no dialog and the unzipped folder count stays 1, so
        // the earlier unzip is kept with the task and not redone.
        tap(again, R.id.download_look_btn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, unzipped().length);
    }

    @Test
    public void workWhoseIdClimbsOutOfTheModelsFolderIsRefused() throws Exception {
        File seed = new File(Files.createTempDirectory("sway-seed").toFile(), "seed.json");
        // The seed has one user and one work whose worksId is "../x". The server is restarted on
        // it, and the proxy is pointed at its new HTTP port.
        Files.write(seed.toPath(), ("{\"users\":[{\"userId\":\"1\",\"userName\":\"Lin\"}],\"works\":[{\"worksId\":\"../x\","
                + "\"worksName\":\"x\",\"authorId\":\"1\",\"worksStatus\":2}]}").getBytes(UTF_8));
        server.stop();
        server = StandInServer.start(seed);
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        download("../x");
        // The task is refused: a toast appears and the list stays empty.
        assertEquals("添加任务失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, openList().getChildCount());
    }
}
