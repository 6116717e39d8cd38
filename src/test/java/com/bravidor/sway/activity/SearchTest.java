/*
 * Covers SearchActivity, started from MainActivity's title-bar right button. open waits until both
 * the tag flow layout and the recommended works grid have content. A search runs from the
 * keyboard's search action or a tag click and fills the separate result grid. awaitResult takes
 * the latest dialog closing as the end of a search. Opening a work is checked through the intent
 * recorded for ModelDetailActivity, and later tests stop the server to see how failures leave the
 * screen.
 */
package com.bravidor.sway.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.view.XCFlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: recommended tags and works, search by the keyboard or a tag, open a work, close. */
public class SearchTest extends SwayTestBase {

    private SearchActivity search;

    private GridView grid(int id) {
        return ((PullToRefreshGridView) search.findViewById(id)).getRefreshableView();
    }

    /**
     * Builds each item fresh with getView(i, null, g) instead of reading laid-out children, so
     * every adapter item is read whatever the grid would show.
     */
    private List<String> names(int id) {
        List<String> names = new ArrayList<>();
        GridView g = grid(id);
        for (int i = 0; i < g.getCount(); i++) {
            names.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.tv_worksName)).getText().toString());
        }
        return names;
    }

    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_title_right).performClick();
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("tags and works", () -> ((XCFlowLayout) search.findViewById(R.id.flowlayout_tag)).getChildCount() > 0
                && grid(R.id.gv_works).getCount() > 0);
    }

    private void keyboardSearch(String text) {
        EditText box = search.findViewById(R.id.et_search_text);
        box.setText(text);
        // Fires the IME search action straight on the box, as pressing search on the keyboard
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Uses the latest dialog no longer showing as the sign that the search reply has been handled.
     */
    private void awaitResult() {
        waitFor("the results", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Pulls up at the bottom of the grid, as the user does, and waits for the refresh to end. */
    private void pullUp(int gridId) throws Exception {
        PullToRefreshGridView gv = search.findViewById(gridId);
        startPull(gv, true);
        waitFor("the refresh to end", () -> !gv.isRefreshing());
    }

    private void tapOpensDetail(int gridId, int position, String worksId) {
        // Passes the position as the id too, so handlers reading either value see the same number.
        grid(gridId).performItemClick(null, position, position);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(worksId, next.getStringExtra("WORK_ID"));
        // The URL is built from the id, so id "6" expects "works/6.zip".
        assertEquals("works/" + worksId + ".zip", next.getStringExtra("WORKS_URL"));
    }

    @Test
    public void tagsWorksSearchesAndOpeningAWork() {
        open();
        XCFlowLayout tags = search.findViewById(R.id.flowlayout_tag);
        // Six children, with child 0 showing 热门推荐; the tag clicked later is child 2.
        assertEquals(6, tags.getChildCount());
        assertEquals("热门推荐", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(List.of("橘猫", "小狗", "雷峰塔", "青花瓷瓶", "城门", "Red Car", "自拍像"), names(R.id.gv_works));
        // Position 1 of the recommended list is 小狗, which must open work "6".
        tapOpensDetail(R.id.gv_works, 1, "6");

        keyboardSearch("car");
        awaitResult();
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_showserchresult).getVisibility());
        // The lower-case query finds only "Red Car", so matching here does not depend on letter
        // case.
        assertEquals(List.of("Red Car"), names(R.id.gv_result));

        tags.getChildAt(2).performClick();
        awaitResult();
        // The tag's results list 小狗 before 橘猫, so position 1 below is 橘猫, work "2".
        assertEquals(List.of("小狗", "橘猫"), names(R.id.gv_result));
        tapOpensDetail(R.id.gv_result, 1, "2");

        // The same control closes the screen at this point.
        search.findViewById(R.id.tv_start_search).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void emptyBoxSearchesNothingAndAFailedSearchShowsError() {
        open();
        // An empty query shows no dialog and leaves the result area hidden.
        keyboardSearch("");
        idleFor(10);
        assertEquals(View.GONE, search.findViewById(R.id.ll_showserchresult).getVisibility());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // With the server stopped, the next search must fail. The state dialog then stays open
        // with the error text, and the results stay hidden.
        server.stop();
        keyboardSearch("car");
        waitFor("the error", () -> "错误！".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_diallog_text)).getText().toString()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, search.findViewById(R.id.ll_showserchresult).getVisibility());
        assertFalse(search.isFinishing());
    }

    @Test
    public void pullingUpForMoreKeepsTheRowsShownAfterATagSearch() throws Exception {
        open();
        ((XCFlowLayout) search.findViewById(R.id.flowlayout_tag)).getChildAt(2).performClick();
        awaitResult();
        pullUp(R.id.gv_works);
        pullUp(R.id.gv_result); // the box is empty: the tag's next page
        // The pulls after the stop fail. The asserts check that failed loads keep each grid's
        // earlier rows, the 7 recommended works and the two tag results, and that those rows still
        // open the same works.
        server.stop();
        pullUp(R.id.gv_works);
        pullUp(R.id.gv_result);
        assertEquals(7, grid(R.id.gv_works).getCount());
        tapOpensDetail(R.id.gv_works, 1, "6");
        assertEquals(List.of("小狗", "橘猫"), names(R.id.gv_result));
        tapOpensDetail(R.id.gv_result, 1, "2");
    }
}
