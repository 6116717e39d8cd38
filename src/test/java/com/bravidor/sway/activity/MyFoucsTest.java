/*
 * Tests for MyFoucsActivity opened from Me's followed-users row. `open` makes user 1 follow
 * authors 2 and 3 through the API, logs in, follows the row's intent and waits for two entries.
 * `names` reads each list child that has an author view as "name/count", and `delete` presses the
 * delete button of the chosen data row. Unfollowing should lower the cached attentionCount, show a
 * toast and drop the author on the server. A pull up keeps the rows, and a pull down reloads them
 * from the server.
 */
package com.bravidor.sway.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.utils.AppCache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The followed users, opened from Me's row; a row's delete unfollows on the server. */
public class MyFoucsTest extends SwayTestBase {

    private ListView list;
    private PullToRefreshListView ptr;

    private void open() throws Exception {
        api("/api/attention?userId=1&authorId=2");
        api("/api/attention?userId=1&authorId=3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("13800000001");
        Intent i = openFromMe(main, R.id.layout_myLike);
        assertEquals(MyFoucsActivity.class.getName(), i.getComponent().getClassName());
        MyFoucsActivity a = Robolectric.buildActivity(MyFoucsActivity.class, i).setup().get();
        ptr = a.findViewById(R.id.listView_focus);
        list = ptr.getRefreshableView();
        waitFor("the followed users", () -> names().size() == 2);
    }

    private List<String> names() {
        // Lets pending UI work run before the children are read.
        idleFor(20);
        List<String> l = new ArrayList<>();
        for (int c = 0; c < list.getChildCount(); c++) {
            TextView t = list.getChildAt(c).findViewById(R.id.tv_author_focus);
            // Children without the author view are skipped, so only data rows are listed.
            if (t != null) l.add(t.getText() + "/" + ((TextView) list.getChildAt(c).findViewById(R.id.tv_focus_count)).getText());
        }
        return l;
    }

    private void delete(int row) {
        int n = 0;
        for (int c = 0; c < list.getChildCount(); c++) {
            View b = list.getChildAt(c).findViewById(R.id.btn_delete);
            // n counts only children that have a delete button, so row indexes data rows; n++
            // compares before it adds, so row 1 is the second button.
            if (b != null && n++ == row) b.performClick();
        }
    }

    @Test
    public void deleteUnfollowsAndLowersCount() throws Exception {
        open();
        assertEquals(Arrays.asList("Ma/1", "Zhou/1"), names());
        assertEquals("2", AppCache.getInstance().getLogin("attentionCount"));
        delete(1);
        // The cached count dropping from two to one marks the end of the unfollow.
        waitFor("the unfollow", () -> "1".equals(AppCache.getInstance().getLogin("attentionCount")));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Ma/1"), names());
        String left = api("/api/myAttention?userId=1&currentPage=1");
        assertTrue(left.contains("\"Ma\"") && !left.contains("Zhou"));
    }

    private void pull(boolean up) throws Exception {
        startPull(ptr, up);
        waitFor("the refresh", () -> !ptr.isRefreshing());
    }

    @Test
    public void pullUpAsksNextPageAndPullDownReloads() throws Exception {
        open();
        // Unfollows author 2 on the server behind the screen's back, so only a reload can show the
        // change.
        api("/api/cancelAttention?userId=1&authorId=2");
        // Pulling up asks for a next page and keeps the two rows already shown.
        pull(true);
        assertEquals(Arrays.asList("Ma/1", "Zhou/1"), names());
        // Pulling down reloads page one, which no longer has the unfollowed author.
        pull(false);
        assertEquals(Arrays.asList("Ma/1"), names());
    }
}
