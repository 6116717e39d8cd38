/*
 * Checks the Me tab logged out and logged in. openMe taps the tab button and then takes the
 * SelfFragment's view from the support fragment manager; every helper reads that view from the
 * self field. Calls to api() made before the activity is built set the follows and collects that
 * the counts must show. The last test logs in while the activity is stopped and expects the
 * profile and counts to appear once it resumes.
 */
package com.bravidor.sway.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.activity.DownLoadActivity;
import com.bravidor.sway.activity.MainActivity;
import com.bravidor.sway.activity.MyCollectionActivity;
import com.bravidor.sway.activity.MyFoucsActivity;
import com.bravidor.sway.activity.MyProjectActivity;
import com.bravidor.sway.activity.MySnsActivity;
import com.bravidor.sway.activity.PhoneLoginActivity;
import com.bravidor.sway.activity.SetActivity;
import com.bravidor.sway.view.LoginDiaLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (tab 4) logged out and logged in. */
public class SelfFragmentTest extends SwayTestBase {
    private MainActivity main;
    private View self;

    private void openMe() {
        main.findViewById(R.id.rl_know_four).performClick();
        // Lets the tab switch run before the fragment manager is searched.
        idleFor(10);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // self stays null if no SelfFragment is found, and the later lookups then fail.
            if (f instanceof SelfFragment) self = f.getView();
        }
    }

    private String text(int id) {
        return ((TextView) self.findViewById(id)).getText().toString();
    }

    private void assertOpens(int id, Class<?> screen) {
        self.findViewById(id).performClick();
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertAsksLogin(int id) {
        // Clearing first stops getLatestDialog from returning a dialog left over from an earlier
        // check.
        ShadowDialog.reset();
        self.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LoginDiaLog && d.isShowing());
        // Dismissed so the next check starts with no dialog up.
        d.dismiss();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loggedOutShowsThePromptAndEmptyCounts() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMe();
        assertEquals(View.VISIBLE, self.findViewById(R.id.layout_unlogin).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.rl_login_success).getVisibility());
        // Empty after joining means all three counts are empty.
        assertEquals("", text(R.id.workCount) + text(R.id.followCount) + text(R.id.collectCount));
        assertAsksLogin(R.id.layout_userInfo);
        assertAsksLogin(R.id.layout_myLike);
        // The projects row opens even while logged out, unlike the two rows above.
        assertOpens(R.id.layout_myProject, MyProjectActivity.class);
    }

    @Test
    public void loggedInShowsProfileAndCountsAndRowsOpenTheirScreens() throws Exception {
        // User 1 follows author 2 and collects works 2 and 3, which gives a follow count of 1 and
        // a collect count of 2; the 3 works come from the seed data.
        api("/api/attention?userId=1&authorId=2");
        api("/api/collectWorks?userId=1&worksId=2");
        api("/api/collectWorks?userId=1&worksId=3");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("13800000001");
        openMe();
        assertEquals(View.VISIBLE, self.findViewById(R.id.rl_login_success).getVisibility());
        assertEquals(View.VISIBLE, self.findViewById(R.id.layout_login).getVisibility());
        assertEquals("Lin", text(R.id.tv_login_name));
        assertEquals("爱拍模型", text(R.id.tv_login_desc));
        assertEquals("3", text(R.id.workCount));
        assertEquals("1", text(R.id.followCount));
        assertEquals("2", text(R.id.collectCount));
        ImageView icon = self.findViewById(R.id.iv_login_icon);
        waitFor("the avatar", () -> icon.getDrawable() != null);
        // The drawable must come from somewhere other than R.mipmap.bg.
        assertNotEquals(R.mipmap.bg, shadowOf(icon.getDrawable()).getCreatedFromResId());

        assertOpens(R.id.rl_login_success, MySnsActivity.class);
        assertOpens(R.id.layout_myProject, MyProjectActivity.class);
        assertOpens(R.id.layout_myLike, MyFoucsActivity.class);
        assertOpens(R.id.layout_myCollection, MyCollectionActivity.class);
        assertOpens(R.id.layout_downLoader, DownLoadActivity.class);
        assertOpens(R.id.iv_title_right, SetActivity.class);
    }

    @Test
    public void aPagerMayMarkItVisibleBeforeItsViewExists() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment is never added, so it has no view; the test passes as long as this call
        // does not throw.
        new SelfFragment().setUserVisibleHint(true);
    }

    @Test
    public void loggingInFromTheMeTabShowsTheCountsOnReturn() throws Exception {
        // Only a follow this time, so the expected counts are 1 follow and 0 collects.
        api("/api/attention?userId=1&authorId=2");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        openMe();
        assertEquals(View.GONE, self.findViewById(R.id.layout_login).getVisibility());
        self.findViewById(R.id.layout_userInfo).performClick();
        // The dialog's phone row, the path a user takes to log in from this tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_login).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Stopped as if the phone login screen covered it; login() then runs while the activity is
        // away, and the restart brings it back, so the counts must refresh without the tab being
        // tapped again.
        c.pause().stop();
        login("13800000001");
        c.restart().start().resume();
        assertEquals(View.VISIBLE, self.findViewById(R.id.layout_login).getVisibility());
        assertEquals("3", text(R.id.workCount));
        assertEquals("1", text(R.id.followCount));
        assertEquals("0", text(R.id.collectCount));
    }
}
