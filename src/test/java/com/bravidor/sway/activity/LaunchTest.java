/*
 * Checks StartActivity. At launch it fetches the server path and stores it both in SwayURL and in
 * the "MyShared" preferences. It opens MainActivity only after a one-second delay and then
 * finishes. It also clears a stored login whose saved time is too old. shared() reads the same
 * preferences file the activity writes, so each test can see what was stored. An unreachable
 * server still leads to MainActivity, with a toast and nothing stored.
 */
package com.bravidor.sway.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.constants.SwayURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch screen. */
public class LaunchTest extends SwayTestBase {

    private SharedPreferences shared() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyShared", Context.MODE_PRIVATE);
    }

    @Test
    public void storesServerPathThenOpensMainAfterOneSecond() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The key appears only once the path request has answered, so its presence marks the end
        // of that request.
        waitFor("getServerPath", () -> shared().contains("BASE_IMG_URL"));
        assertEquals("http://www.service.example/data/", SwayURL.BASE_IMG_URL);
        assertEquals("http://www.service.example/data/", SwayURL.BASE_WORKS_URL);
        assertEquals(SwayURL.BASE_WORKS_URL, shared().getString("BASE_WORKS_URL", null));
        // Nothing has started yet, because the move to MainActivity waits for the delay.
        assertNull(shadowOf(start.get()).getNextStartedActivity());

        // 1000 ms lets the delayed start run, after which the activity is finishing.
        idleFor(1000);
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());
    }

    @Test
    public void unreachableServerToastsAndStillOpensMain() {
        server.stop();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        waitFor("the error toast", () -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed request stores no path at all.
        assertFalse(shared().contains("BASE_IMG_URL"));
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginExpiryCheckLogsOutALoginOlderThanAMinute() {
        long now = System.currentTimeMillis();
        // A login saved five minutes ago is past the one-minute limit, so the launch must set
        // isLogin to false. Reading with a default of true makes a removed key fail this check
        // too.
        shared().edit().putBoolean("isLogin", true).putLong("current_time", now - 5 * 60 * 1000).commit();
        Robolectric.buildActivity(StartActivity.class).setup();
        idleFor(1000);
        assertFalse(shared().getBoolean("isLogin", true));

        // A login time of now is within the limit, so isLogin stays true. The default false makes
        // a removed key fail.
        shared().edit().putBoolean("isLogin", true).putLong("current_time", System.currentTimeMillis()).commit();
        Robolectric.buildActivity(StartActivity.class).setup();
        idleFor(1000);
        assertTrue(shared().getBoolean("isLogin", false));
    }
}
