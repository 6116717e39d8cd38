/*
 * Switches to tab 2 by tapping rl_know_two, and openTypes returns the GridView inside the
 * pull-to-refresh wrapper. The tests check that the server's five types show and that a tap opens
 * the works of that type, that a stopped server gives a toast and an empty adapter, and that a
 * request failing after the activity is destroyed still toasts.
 */
package com.bravidor.sway.fragment;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.activity.MainActivity;
import com.bravidor.sway.activity.ModelsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tab 2 (TypeFragment) shows the server's types; a tap opens the works of that type. */
public class TypeGridTest extends SwayTestBase {

    private MainActivity main;

    private GridView openTypes() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_know_two).performClick();
        // Lets the tab switch run before the grid is looked up.
        idleFor(10);
        return ((PullToRefreshGridView) main.findViewById(R.id.gv_types)).getRefreshableView();
    }

    @Test
    public void showsTheServersTypesAndATapOpensItsWorks() {
        GridView grid = openTypes();
        // The grid fills only once the server replies, so the test waits for all five items.
        waitFor("the types", () -> grid.getChildCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_type)).getText().toString());
        }
        assertEquals(Arrays.asList("建筑", "人物", "动物", "交通", "器物"), names);

        // The fourth type, "交通", should go out as id "4" with its name.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("id"));
        assertEquals("交通", intent.getStringExtra("typename"));
    }

    @Test
    public void anUnreachableServerToastsAndLeavesTheGridEmpty() {
        server.stop();
        GridView grid = openTypes();
        waitFor("the error toast", () -> ShadowToast.getLatestToast() != null);
        // The adapter is checked rather than the children, so the test covers data that has not
        // been laid out.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void aFailureAfterTheUserLeftStillToasts() {
        server.stop();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.rl_know_two).performClick();
        // Without this the fragment might only be added after the destroy, and no request would be
        // in flight.
        c.get().getSupportFragmentManager().executePendingTransactions(); // the types are asked for
        // The activity is destroyed while the request is pending, so its failure arrives with the
        // user already gone.
        c.pause().stop().destroy();
        waitFor("the error toast", () -> ShadowToast.getLatestToast() != null);
    }
}
