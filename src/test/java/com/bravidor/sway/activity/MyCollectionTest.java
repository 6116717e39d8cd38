/*
 * Tests for MyCollectionActivity opened from the collection row on Me. `open` seeds three
 * collected works, logs in, and builds the screen from the intent that row starts, so its extras
 * carry over. The tv_editor button switches between 编辑 and 确认删除. While editing, a tap toggles a
 * row's checkbox instead of opening the work. A second press of the button removes the picked rows
 * on screen, lowers the cached collectCount at once and asks the server to cancel them. The tests
 * then check the toast and the server's list.
 */
package com.bravidor.sway.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.constants.SwayURL;
import com.bravidor.sway.utils.AppCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collection, opened from Me's row: 编辑, pick, 确认删除 removes on the server; a row opens the work. */
public class MyCollectionTest extends SwayTestBase {

    private MyCollectionActivity a;
    private GridView grid;
    private TextView edit;

    private void open() throws Exception {
        for (int w = 1; w <= 3; w++) api("/api/collectWorks?userId=1&worksId=" + w);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("13800000001");
        Intent i = openFromMe(main, R.id.layout_myCollection);
        // Checks where Me's row leads before building the screen from that same intent.
        assertEquals(MyCollectionActivity.class.getName(), i.getComponent().getClassName());
        a = Robolectric.buildActivity(MyCollectionActivity.class, i).setup().get();
        grid = a.findViewById(R.id.gridView_myCollection);
        edit = a.findViewById(R.id.tv_editor);
        waitFor("the collection", () -> names(grid).size() == 3);
    }

    private void tap(int pos) {
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
    }

    private boolean picked(int pos) {
        // Reads the checkbox of the visible child at pos, so pos must be on screen.
        return ((CheckBox) grid.getChildAt(pos).findViewById(R.id.ck_item)).isChecked();
    }

    private void assertOpens(String workId) {
        Intent d = shadowOf(a).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(workId, d.getStringExtra("WORK_ID"));
        // Unlike the works grids, this screen passes the full address, with SwayURL.BASE_IMG_URL
        // in front of the relative zip path.
        assertEquals(SwayURL.BASE_IMG_URL + "works/" + workId + ".zip", d.getStringExtra("WORKS_URL"));
    }

    @Test
    public void pickedRowsAreRemovedOnServerAndRowOpensWork() throws Exception {
        open();
        assertEquals(Arrays.asList("Red Car", "橘猫", "雷峰塔"), names(grid));
        edit.performClick();
        assertEquals("确认删除", edit.getText().toString());
        tap(0);
        tap(2);
        assertTrue(picked(0) && !picked(1) && picked(2));
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        // Rows 0 and 2 go, leaving the middle work.
        assertEquals(Arrays.asList("橘猫"), names(grid));
        // The cached count drops from three to one before the server replies, so the asserts run
        // in this order.
        assertEquals("1", AppCache.getInstance().getLogin("collectCount"));
        waitFor("the server's reply", () -> "已取消 2 个收藏".equals(ShadowToast.getTextOfLatestToast()));
        String left = api("/api/myCollect?userId=1&currentPage=1");
        assertTrue(left.contains("橘猫") && !left.contains("Red Car") && !left.contains("雷峰塔"));
        // With editing over, a tap opens the work again; row 0 is now work 2.
        tap(0);
        assertOpens("2");
    }

    @Test
    public void whileEditingTapsPickInsteadOfOpeningAndNoPickDeletesNothing() throws Exception {
        open();
        edit.performClick();
        tap(1);
        // A second tap on the same row unpicks it.
        tap(1);
        assertFalse(picked(1));
        // Taps while editing start no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        edit.performClick();
        assertEquals(3, names(grid).size());
        assertEquals("3", AppCache.getInstance().getLogin("collectCount"));
        // Counts occurrences of worksId in the reply, since splitting on it gives one more piece
        // than there are matches: text holding it three times splits into four pieces.
        assertEquals(3, api("/api/myCollect?userId=1&currentPage=1").split("worksId").length - 1);
        tap(1);
        assertOpens("2");
    }

    @Test
    public void failedCancelIsToldAndCountKept() throws Exception {
        open();
        edit.performClick();
        tap(0);
        // The server is down before the confirm, so the cancel request fails.
        server.stop();
        edit.performClick();
        waitFor("the failure", () -> ShadowToast.showedToast("取消收藏失败！"));
        // On failure the cached count stays at three.
        assertEquals("3", AppCache.getInstance().getLogin("collectCount"));
    }
}
