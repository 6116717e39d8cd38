/*
 * Tests CircleFragment's feed in MainActivity's third tab with user 1 logged in. open finds the
 * fragment's PullToRefreshListView and waits for seven rows. Rows are read after a forced measure
 * and layout, then checked for names, times and the praise icon's resource id. Clicks on praise,
 * share, reply and the row itself are checked through toasts, the server and started intents.
 * Pulls in both directions and a pause-resume cycle check that reloads keep seven rows.
 */
package com.bravidor.sway.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.activity.MainActivity;
import com.bravidor.sway.activity.ModelDetailActivity;
import com.bravidor.sway.activity.ReplyActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle tab's feed of newest works. */
public class CircleFeedTest extends SwayTestBase {

    private ListView list;

    /**
     * Forces a 480×8000 measure and layout so the list makes child views for its rows. Children
     * count from the first visible position and include headers, so with one header and nothing
     * scrolled, row 0 is child 1.
     */
    private View row(int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the drawable was created from, which the asserts compare with
     * R.mipmap values.
     */
    private int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_collection)).getDrawable()).getCreatedFromResId();
    }

    private int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void pull(PullToRefreshListView ptr, boolean up) throws Exception {
        startPull(ptr, up);
        waitFor("the refresh", () -> !ptr.isRefreshing());
    }

    /** Logs in, opens tab 3 and waits for the feed; returns the circle's pull-to-refresh list. */
    private PullToRefreshListView open(MainActivity main) {
        login("13800000001");
        main.findViewById(R.id.rl_know_three).performClick();
        idleFor(10);
        PullToRefreshListView ptr = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Picks the CircleFragment among the manager's fragments and takes its list view.
            if (f instanceof CircleFragment) ptr = (PullToRefreshListView) f.getView().findViewById(R.id.lv_firends_content);
        }
        list = ptr.getRefreshableView();
        waitFor("the feed", () -> rows() == 7);
        return ptr;
    }

    @Test
    public void feedPraiseShareReplyAndOpen() throws Exception {
        // Pre-praises work 6 for user 1, so the second row, work 6, shows praise_pre while the
        // first, work 7, shows praise.
        api("/api/paraise?userId=1&worksId=6");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView ptr = open(main);
        View first = row(0), second = row(1);
        assertEquals("Lin", text(first, R.id.tv_friends_name));
        assertEquals("老城门楼", text(first, R.id.tv_image_desc));
        assertEquals(R.mipmap.praise, icon(first));
        assertEquals("Ma", text(row(3), R.id.tv_friends_name));
        assertEquals("3小时前", text(row(3), R.id.tv_friends_time));
        assertEquals(R.mipmap.praise_pre, icon(second));

        // Praising work 7 must switch its icon and make the server report isParaise 1.
        first.findViewById(R.id.iv_collection).performClick();
        waitFor("the praise", () -> icon(first) == R.mipmap.praise_pre);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertTrue(api("/api/findWorksById?worksId=7&userId=1").contains("\"isParaise\":1"));

        first.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Share \"城门\""));

        first.findViewById(R.id.iv_reply).performClick();
        Intent reply = shadowOf(main).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("7", reply.getStringExtra("worksId"));

        // The position counts the headers, so data row 1 sits at headers + 1.
        list.performItemClick(second, list.getHeaderViewsCount() + 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("WORK_ID"));

        // pull up asks for page 2 (empty), pull down reloads page 1 in place
        pull(ptr, true);
        assertEquals(7, rows());
        pull(ptr, false);
        assertEquals(7, rows());
        // After the pull-down reload, row 0 still shows the praise given earlier.
        assertEquals(R.mipmap.praise_pre, icon(row(0)));
    }

    @Test
    public void resumeEmptiesListAndAdapterTogether() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        open(c.get());
        row(0);
        // The pause-resume cycle starts a reload. The layout pass before its reply runs while the
        // list is being reloaded, and the test needs the feed to come back to 7 rows after it.
        c.pause().resume();
        list.layout(0, 0, 480, 7999); // a layout pass before the reload's reply
        waitFor("the reloaded feed", () -> rows() == 7);
    }
}
