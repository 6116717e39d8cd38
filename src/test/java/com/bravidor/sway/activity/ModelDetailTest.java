/*
 * Drives ModelDetailActivity for a work id passed through the WORK_ID and WORKS_URL extras. open()
 * builds the screen and keeps both its controller and activity, so a second open() replaces them.
 * loaded() reads the last URL loaded by the viewer's WebView. icon() gives the resource id an
 * ImageView's drawable came from, and count() reads a value kept in AppCache. The tests cover a
 * logged-in user's praise, collect and follow with their counts and server records, the login
 * dialog and other buttons when logged out, and taps that do nothing when the work was never
 * fetched.
 */
package com.bravidor.sway.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.constants.SwayURL;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.view.LoginDiaLog;
import com.bravidor.sway.view.MyWebViewProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The model detail screen: the work's state, praise, collect, follow, share, menu and viewer buttons. */
public class ModelDetailTest extends SwayTestBase {

    private ModelDetailActivity a;
    private ActivityController<ModelDetailActivity> controller;

    private void open(String worksId) {
        // WORKS_URL is the archive path that the viewer loads after SwayURL.BASE_WORKS_URL, e.g.
        // works/2.zip for id "2".
        controller = Robolectric.buildActivity(ModelDetailActivity.class, new Intent().putExtra("WORK_ID", worksId)
                .putExtra("WORKS_URL", "works/" + worksId + ".zip")).setup();
        a = controller.get();
    }

    private String loaded() {
        WebView web = ((MyWebViewProgress) a.findViewById(R.id.webViewWithProgress)).getWebView();
        return shadowOf(web).getLastLoadedUrl();
    }

    private int icon(int id) {
        // getCreatedFromResId returns the drawable's resource id, so icons are compared as ids
        // such as R.mipmap.praise_pre rather than as pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int likeMark() {
        return a.findViewById(R.id.my_like).getVisibility();
    }

    private String count(String key) {
        return AppCache.getInstance().getValue(key);
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void flagsPraiseCollectFollowAndUnfollow() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        login("13800000001");
        open("2");
        waitFor("the work", () -> loaded() != null);
        assertEquals(SwayURL.BASE_WORKS_URL + "works/2.zip", loaded());
        assertEquals(R.mipmap.praise, icon(R.id.img_prise));
        assertEquals(R.mipmap.collection, icon(R.id.img_colloetion));
        assertEquals(View.GONE, likeMark());
        // The avatar starts as R.mipmap.icon. Waiting for it to change, then checking it is not
        // R.mipmap.bg, shows it was replaced by neither of those two mipmaps.
        waitFor("the author's avatar", () -> icon(R.id.img_AuthorImgUrl) != R.mipmap.icon);
        assertNotEquals(R.mipmap.bg, icon(R.id.img_AuthorImgUrl));

        tap(R.id.linear_prise);
        waitFor("the praise", () -> icon(R.id.img_prise) == R.mipmap.praise_pre);
        tap(R.id.linear_collection);
        waitFor("the collect", () -> icon(R.id.img_colloetion) == R.mipmap.collection_pre);
        // The first collect sets collectCount to "1". The second collect only toasts and leaves
        // the count at "1", and the server's collect list holds work 2.
        assertEquals("1", count("collectCount"));
        tap(R.id.linear_collection);
        waitFor("the second collect", () -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", count("collectCount"));
        assertTrue(api("/api/myCollect?userId=1").contains("\"worksId\":\"2\""));

        tap(R.id.img_AuthorImgUrl);
        // Each tap on the author's avatar toggles the follow. A follow shows my_like and sets
        // attentionCount to "1". An unfollow hides it, sets "0" and empties the server's attention
        // list. The third tap follows again so the reopened screen can show it.
        waitFor("the follow", () -> likeMark() == View.VISIBLE);
        assertEquals("1", count("attentionCount"));
        tap(R.id.img_AuthorImgUrl);
        waitFor("the unfollow", () -> likeMark() == View.GONE);
        assertEquals("0", count("attentionCount"));
        assertTrue(api("/api/myAttention?userId=1").contains("\"data\":[]"));
        tap(R.id.img_AuthorImgUrl);
        waitFor("the follow again", () -> likeMark() == View.VISIBLE);

        // Reopening rebuilds the screen from the server, so all three marks must be on for this
        // user and work.
        open("2");
        waitFor("the work again", () -> loaded() != null);
        assertEquals(R.mipmap.praise_pre, icon(R.id.img_prise));
        assertEquals(R.mipmap.collection_pre, icon(R.id.img_colloetion));
        assertEquals(View.VISIBLE, likeMark());
    }

    @Test
    public void loggedOutAsksLoginAndShareMenuAndViewerButtonsWork() {
        Robolectric.buildActivity(MainActivity.class).setup();
        open("3");
        waitFor("the work", () -> loaded() != null);
        // Each of these three actions needs a login. The dialog is dismissed so the next round
        // checks a newly shown one.
        for (int id : new int[] {R.id.linear_prise, R.id.linear_collection, R.id.img_AuthorImgUrl}) {
            tap(id);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof LoginDiaLog && d.isShowing());
            d.dismiss();
        }

        tap(R.id.linear_share);
        // With work 3 loaded, sharing toasts text that starts with its name, "Red Car".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Share \"Red Car\""));
        // The dots button toggles the menu layout: the first tap hides it and the second shows it
        // again.
        tap(R.id.img_dots);
        assertEquals(View.GONE, a.findViewById(R.id.layout_listView).getVisibility());
        tap(R.id.img_dots);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_listView).getVisibility());

        // Each viewer button loads a "javascript:" URL that calls a page function, which needs
        // JavaScript enabled. The buttons map in order to the calls, e.g. linear_roate to
        // playCenterAnim().
        assertTrue(((MyWebViewProgress) a.findViewById(R.id.webViewWithProgress)).getWebView().getSettings().getJavaScriptEnabled());
        int[] buttons = {R.id.linear_background, R.id.linear_setWay, R.id.linear_playWay, R.id.linear_roate};
        String[] calls = {"modifyBackground()", "addPoint()", "playPath()", "playCenterAnim()"};
        for (int i = 0; i < 4; i++) {
            tap(buttons[i]);
            assertEquals("javascript:" + calls[i], loaded());
        }
    }

    @Test
    public void tapsWithoutTheWorkDoNothingAndBackReleasesTheViewer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        login("13800000001");
        // With the server stopped the work never loads, so download, share and follow taps must
        // show no toast.
        server.stop(); // findWorksById fails
        open("3");
        tap(R.id.linear_downloader);
        tap(R.id.linear_share);
        tap(R.id.img_AuthorImgUrl);
        assertEquals(null, ShadowToast.getLatestToast());

        MyWebViewProgress viewer = a.findViewById(R.id.webViewWithProgress);
        WebView web = viewer.getWebView();
        // A non-back key must leave the WebView alive. Destroy is checked only after the back
        // press and the full pause, stop and destroy of the activity.
        viewer.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(shadowOf(web).wasDestroyCalled());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
