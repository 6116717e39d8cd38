/*
 * Checks MainActivity's bottom tabs. Each tab shows one fragment in content_layout and gives its
 * own label the theme colour, while the other labels turn plain. shown() collects every added,
 * unhidden fragment placed in content_layout and asserts there is exactly one, so overlapping tabs
 * fail any check that uses it. tap() clicks and then idles, letting the switch finish before a
 * check. The tests also cover recreation, the login gate on tab three and the two-press back exit.
 */
package com.bravidor.sway.activity;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.fragment.CircleFragment;
import com.bravidor.sway.fragment.RecommendFragment;
import com.bravidor.sway.fragment.SelfFragment;
import com.bravidor.sway.fragment.TypeFragment;
import com.bravidor.sway.view.LoginDiaLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen's four tabs, the login rule of tab 3 and back twice to exit. */
public class MainTabsTest extends SwayTestBase {

    private MainActivity main;

    /** The one tab fragment shown (fails if tabs overlap). */
    private Class<?> shown() {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // All three tests are needed: a fragment can be added yet hidden, or sit in another
            // container, and neither should count as shown.
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.content_layout) shown.add(f.getClass());
        }
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private int color(int tab) {
        return ((TextView) main.findViewById(tab)).getCurrentTextColor();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Fragment commits run later on the main thread, so a check made right after the click
        // could still see the old fragment.
        idleFor(10);
    }

    @Test
    public void tabsSwitchFragmentsAndRecolour() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both colours are read from resources and compared as ints with each label's current text
        // colour.
        int theme = main.getResources().getColor(R.color.theme_color);
        int plain = main.getResources().getColor(R.color.zhe_black5);
        assertEquals(RecommendFragment.class, shown());
        assertEquals(theme, color(R.id.tv_know_one));

        tap(R.id.rl_know_two);
        assertEquals(TypeFragment.class, shown());
        assertEquals(theme, color(R.id.tv_know_two));
        // The previous tab's label is checked too, since only the selected label may carry the
        // theme colour.
        assertEquals(plain, color(R.id.tv_know_one));

        tap(R.id.rl_know_four);
        assertEquals(SelfFragment.class, shown());
        assertEquals(theme, color(R.id.tv_know_four));

        tap(R.id.rl_know_one);
        assertEquals(RecommendFragment.class, shown());
        assertEquals(plain, color(R.id.tv_know_four));
    }

    @Test
    public void aRestoredScreenShowsOneTabAtATime() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        tap(R.id.rl_know_two);
        // recreate() rebuilds the activity through a save and restore of its state. The new
        // instance must show only the recommend tab, not it beside a restored type fragment.
        main = c.recreate().get();
        idleFor(10);
        assertEquals(RecommendFragment.class, shown());
        tap(R.id.rl_know_four);
        assertEquals(SelfFragment.class, shown());
    }

    @Test
    public void circleTabNeedsLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(R.id.rl_know_three);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without login the tap opens LoginDiaLog and leaves the recommend tab in place.
        assertTrue(dialog instanceof LoginDiaLog && dialog.isShowing());
        assertEquals(RecommendFragment.class, shown());

        // Setting isLogin directly in MyShared is enough to pass the gate; no login request is
        // made.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyShared", Context.MODE_PRIVATE)
                .edit().putBoolean("isLogin", true).commit();
        tap(R.id.rl_know_three);
        assertEquals(CircleFragment.class, shown());
        assertEquals(main.getResources().getColor(R.color.theme_color), color(R.id.tv_know_three));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Sleeping past two seconds lets the first press expire, so the second press counts as a
        // first press again and shows the toast instead of exiting.
        Thread.sleep(2100); // the app reads the wall clock
        // Clearing toasts ensures the toast checked next came from the second press, not the
        // first.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
