/*
 * Checks the four pages of tab 1 and the title-bar icons. Each test opens MainActivity, switches
 * the ViewPager by tapping a label or by setCurrentItem, and plays frames so the smooth scroll
 * settles. assertOnPage then checks, for one page, the current item, which page sits under the
 * scroll position, the label colours and the underline's width and offset. The last test shows
 * that the camera icon asks for login until login() has run, while search opens either way.
 */
package com.bravidor.sway.fragment;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.activity.CameraActivity;
import com.bravidor.sway.activity.MainActivity;
import com.bravidor.sway.activity.SearchActivity;
import com.bravidor.sway.view.LoginDiaLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four pages of tab 1 (RecommendFragment), their labels and underline, and the title bar's icons. */
public class RecommendPagerTest extends SwayTestBase {

    /**
     * TABS, LABELS and PAGES share indexes: entry i of each belongs to page i.
     */
    private static final int[] TABS = {R.id.linear_recommend, R.id.linear_friend, R.id.linear_phone, R.id.linear_chat};
    private static final int[] LABELS = {R.id.tv_recommend, R.id.tv_friend, R.id.tv_phone, R.id.tv_chat};
    private static final String[] PAGES = {"home", "聊天", "好友", "我的"};
    private MainActivity main;
    private ViewPager pager;

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = main.findViewById(R.id.viewpager_home);
    }

    /**
     * Plays half a second of frames. Robolectric lays views out but draws nothing, and ViewPager moves its smooth
     * scroll in computeScroll, which drawing a frame calls.
     */
    private void frames() {
        // 30 frames of 16 ms, about 480 ms, each followed by a computeScroll step, then one more
        // tick after the last step.
        for (int i = 0; i < 30; i++) {
            idleFor(16);
            pager.computeScroll();
        }
        idleFor(16);
    }

    /** The name of the page the pager shows (the home feed has none). */
    private String shownPage() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals scrollX is the one filling the view; if the scroll
            // stopped part-way no page matches, and the null that follows fails assertOnPage.
            if (page.getLeft() == pager.getScrollX()) {
                TextView name = page.findViewById(R.id.tv_page_name);
                return name == null ? "home" : name.getText().toString();
            }
        }
        return null;
    }

    private void assertOnPage(int page) {
        assertEquals(page, pager.getCurrentItem());
        assertEquals(PAGES[page], shownPage());
        int theme = main.getResources().getColor(R.color.theme_color);
        int plain = main.getResources().getColor(R.color.zhe_black5);
        for (int i = 0; i < 4; i++) {
            // Only the selected page's label has the theme colour; the other three must be back to
            // the plain colour.
            assertEquals("label " + i, i == page ? theme : plain, ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor());
        }
        // Integer division: a 480 px screen gives 120 px tabs, so page 3 puts the underline's left
        // edge at 360.
        int quarter = main.getResources().getDisplayMetrics().widthPixels / 4;
        View underline = main.findViewById(R.id.mTabLineIv);
        assertEquals(quarter, underline.getWidth());
        assertEquals(page * quarter, underline.getLeft(), 1); // the scroll offset is rounded down
    }

    private View titleBar(int id) {
        ViewGroup tab = main.findViewById(R.id.content_layout);
        // Searches only the first child of content_layout, so ids that also appear elsewhere in
        // the activity are not picked up.
        return tab.getChildAt(0).findViewById(id);
    }

    @Test
    public void tappingALabelSwitchesThePageRecoloursItAndMovesTheUnderline() {
        open();
        frames();
        assertOnPage(0);
        // The sequence repeats pages (1 then 1, 2 then 2) to check that tapping the current label
        // changes nothing, and jumps over pages (3 to 0, 0 to 3).
        for (int page : new int[]{1, 1, 3, 2, 2, 0, 3, 0}) {
            main.findViewById(TABS[page]).performClick();
            frames();
            assertOnPage(page);
        }
    }

    @Test
    public void swipingSwitchesThePageToo() {
        open();
        for (int page : new int[]{1, 2, 3, 2, 1, 0}) {
            // setCurrentItem smooth-scrolls like a released swipe, so the same frames and checks
            // apply.
            pager.setCurrentItem(page);
            frames();
            assertOnPage(page);
        }
    }

    @Test
    public void cameraNeedsLoginAndSearchOpens() {
        open();
        titleBar(R.id.iv_title_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDiaLog && dialog.isShowing());
        // A null here shows the logged-out tap only put up the dialog and started no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        titleBar(R.id.iv_title_right).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After logging in, the same icon goes straight to the camera.
        login("13800000001");
        titleBar(R.id.iv_title_left).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
