/*
 * Robolectric tests for the selection mode of MyCollectionActivity2. `open` collects works 1 to 3
 * for user 1 through the API, logs in, builds the screen and waits for three names. `picks` turns
 * the whole selection state into one string, so a single assert can check it. `assertSelecting`
 * checks that the header bar and delete button appear while the action bar hides, and the reverse.
 * The tests enter selection by a direct long-press call or by a real touch sequence, then go
 * through picking, select all, clear, cancel and the delete dialog.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second collection screen: long press selects, select all / clear / count, delete after confirming. */
public class MyCollection2Test extends SwayTestBase {

    /**
     * Set by open, along with grid; the helpers below read both.
     */
    private MyCollectionActivity2 a;
    private GridView grid;

    private void open() throws Exception {
        // The collection is seeded on the server before the screen loads, so the first fetch
        // returns all three works.
        for (int w = 1; w <= 3; w++) api("/api/collectWorks?userId=1&worksId=" + w);
        Robolectric.buildActivity(MainActivity.class).setup();
        login("13800000001");
        a = Robolectric.buildActivity(MyCollectionActivity2.class).setup().get();
        grid = a.findViewById(R.id.gridView_myCollection);
        waitFor("the collection", () -> names(grid).size() == 3);
    }

    private String picks() {
        // Lets queued UI work run first, so the checkboxes reflect the last tap.
        idleFor(20);
        StringBuilder s = new StringBuilder();
        for (int c = 0; c < grid.getChildCount(); c++) {
            CheckBox ck = grid.getChildAt(c).findViewById(R.id.ck_item);
            // Each visible row gives "-" when its checkbox is hidden, "o" when it is shown and
            // unchecked, and "x" when it is checked. For example, "oxo 已选择1项" means only the
            // middle row is picked.
            s.append(ck.getVisibility() != View.VISIBLE ? "-" : ck.isChecked() ? "x" : "o");
        }
        return s + " " + ((TextView) a.findViewById(R.id.tv_number)).getText();
    }

    private void longPress(int pos) {
        // Calls the listener directly instead of sending touch events; the held-press test covers
        // the real gesture.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(pos), pos, pos);
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Taps delete and checks the dialog's message, then returns the dialog so the caller picks the
     * button.
     */
    private AlertDialog askDelete(String message) {
        tap(R.id.tv_delete);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    private void assertSelecting(boolean on) {
        // Waits 500 ms so that pending visibility changes have taken effect before the checks.
        idleFor(500);
        assertEquals(on ? View.VISIBLE : View.GONE, a.findViewById(R.id.headerLayout).getVisibility());
        assertEquals(on ? View.VISIBLE : View.GONE, a.findViewById(R.id.tv_delete).getVisibility());
        // The action bar shows exactly when selection mode is off.
        assertEquals(!on, a.getSupportActionBar().isShowing());
    }

    @Test
    public void longPressSelectsAndConfirmedDeleteRemovesPicked() throws Exception {
        open();
        assertEquals("我的收藏", a.getSupportActionBar().getTitle());
        assertSelecting(false);
        // A long press both enters selection and picks the pressed row.
        longPress(1);
        assertSelecting(true);
        assertEquals("oxo 已选择1项", picks());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("oxx 已选择2项", picks());
        // Select all picks every row, then gives its place to the clear button.
        tap(R.id.tv_select_all);
        assertEquals("xxx 已选择3项", picks());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_clear).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_select_all).getVisibility());
        tap(R.id.tv_clear);
        assertEquals("ooo 已选择0项", picks());
        // Picks row 0 alone, the first of the three works, which the confirmed delete then
        // removes.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        askDelete("确认删除所选项目?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("橘猫", "雷峰塔"), names(grid));
        assertTrue(picks().startsWith("oo "));
        // Selection stays on after a partial delete, with the remaining rows unchecked.
        assertSelecting(true);
    }

    @Test
    public void deleteNeedsAPickAndConsentCancelLeavesSelectionAndEmptyingEndsIt() throws Exception {
        open();
        longPress(0);
        // Tapping the row the long press picked unpicks it, so delete finds nothing and shows a
        // notice instead of the question.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        askDelete("当前未选中项目").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The negative button declines, and all three rows stay.
        askDelete("确认删除所选项目?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(3, names(grid).size());
        tap(R.id.tv_cancle);
        assertSelecting(false);
        // Cancel hides the checkboxes, but the count text keeps its last value of one.
        assertEquals("--- 已选择1项", picks());
        longPress(2);
        tap(R.id.tv_select_all);
        // Deleting every row ends selection mode on its own.
        askDelete("确认删除所选项目?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, names(grid).size());
        assertSelecting(false);
    }

    @Test
    public void heldPressKeepsItsPickAndDeleteReachesServer() throws Exception {
        open();
        View item = grid.getChildAt(1);
        // The centre of row 1 in grid coordinates, where both touch events land.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idles past the tap timeout plus the long-press timeout, with 100 ms to spare, so the
        // long press fires while the finger is still down.
        idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lifting the finger must not toggle the row the long press just picked.
        assertEquals("oxo 已选择1项", picks());
        askDelete("确认删除所选项目?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast names how many collections the server cancelled, which shows the request got a
        // reply.
        waitFor("the server's reply", () -> "已取消 1 个收藏".equals(ShadowToast.getTextOfLatestToast()));
        String left = api("/api/myCollect?userId=1&currentPage=1");
        // Row 1 was 橘猫, so only that work is gone from the server's list.
        assertTrue(left.contains("Red Car") && !left.contains("橘猫") && left.contains("雷峰塔"));
    }
}
