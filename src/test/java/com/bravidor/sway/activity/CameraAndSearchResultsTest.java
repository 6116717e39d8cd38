/*
 * Drives the camera screen opened from the home tab and the search results screen through
 * Robolectric. back() presses the back key on a CameraActivity and returns the dialog, after
 * checking that it is showing with the expected message, so each press can be answered separately.
 * The camera test finds the RecommendFragment among MainActivity's fragments, clicks its title
 * icon and replays the recorded intent into a built CameraActivity. The search test builds
 * SearchResultsActivity with a "typename" extra.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.fragment.RecommendFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24 (CameraActivity from the home camera icon) and 25 (SearchResultsActivity with typename). */
public class CameraAndSearchResultsTest extends SwayTestBase {

    private AlertDialog back(CameraActivity cam) {
        cam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // getLatestAlertDialog returns the most recent dialog, so the dialog returned for each
        // press is checked to be showing before it is used.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("拍摄还未结束，确定要退出吗？", shadowOf(d).getMessage().toString());
        return d;
    }

    @Test
    public void cameraKeptAwakeAndAsksBeforeLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("13800000002");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Every fragment is scanned, and only the RecommendFragment's left title icon is
            // clicked; the next lines expect that click to have started CameraActivity.
            if (f instanceof RecommendFragment) f.getView().findViewById(R.id.iv_title_left).performClick();
        }
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), i.getComponent().getClassName());
        // Robolectric only records a started activity, so the recorded intent is fed into a newly
        // built CameraActivity to run the camera screen.
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, i).setup().get();
        // Both flags live in one int, so each is tested with a mask: a nonzero AND means that flag
        // is set.
        int flags = cam.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        AlertDialog d = back(cam);
        assertEquals("留下来", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button keeps the user on the screen: the dialog closes and the activity is
        // not finishing. The negative button pressed below is the one that finishes it.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertFalse(d.isShowing());
        assertFalse(cam.isFinishing());
        d = back(cam);
        assertEquals("去意已决", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertTrue(cam.isFinishing());
    }

    @Test
    public void searchResultsTitleAndEmptyGrid() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        SearchResultsActivity r = Robolectric.buildActivity(SearchResultsActivity.class,
                new Intent().putExtra("typename", "Cars")).setup().get();
        assertEquals("Cars", ((TextView) r.findViewById(R.id.tv_title_text)).getText().toString());
        PullToRefreshGridView gv = r.findViewById(R.id.gv_works);
        // A count of zero means no works are listed for this type name.
        assertEquals(0, gv.getRefreshableView().getAdapter().getCount());
        // Both pull directions run on the empty grid, and each must end with refreshing off rather
        // than leaving the spinner stuck.
        for (boolean up : new boolean[] {true, false}) { // a pull at the bottom, then at the top
            startPull(gv, up);
            idleFor(10);
            assertFalse(gv.isRefreshing());
        }
    }
}
