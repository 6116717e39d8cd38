/*
 * Starts MainActivity under Robolectric, waits until the home feed's tag rows match TAGS, then
 * checks the carousel, the type strip, the tag sections and pull-to-refresh against the seed data.
 * Each test calls openHome first, because that sets the main and feed fields every helper reads.
 * rows() walks the ListView's laid-out children, tagNames() reads their labels, and row(tag)
 * matches a name back to its view. Started screens are read from the activity shadow, whose queue
 * hands each intent out once.
 */
package com.bravidor.sway.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.activity.MainActivity;
import com.bravidor.sway.activity.ModelDetailActivity;
import com.bravidor.sway.activity.ModelsActivity;
import com.bravidor.sway.activity.MoreModelActivity;
import com.bravidor.sway.view.ViewFlow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The home feed, tab 1's first page (HomeFragment), against the seed data. A tall screen lays out every row. */
@Config(qualifiers = "h3000dp")
public class HomeFeedTest extends SwayTestBase {

    /**
     * The section names in the order the feed must show them; the waits compare whole lists, so a
     * missing or reordered row keeps them waiting.
     */
    private static final List<String> TAGS = Arrays.asList("热门推荐", "古风建筑", "萌宠", "Cars", "手办");
    private MainActivity main;
    private PullToRefreshListView feed;

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = main.findViewById(R.id.lv_test);
        // The condition only holds once all five rows exist and are labelled, so no test reads a
        // half-loaded feed.
        waitFor("the home feed", () -> TAGS.equals(tagNames()));
    }

    /** The tag section rows on screen, in order. */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        ListView list = feed.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a tv_content view are skipped, so an index into this list need not
            // match a ListView position.
            if (list.getChildAt(i).findViewById(R.id.tv_content) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> tagNames() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) names.add(text(row, R.id.tv_content));
        return names;
    }

    private View row(String tag) {
        // An absent tag gives indexOf -1, so get throws instead of returning some other row.
        return rows().get(tagNames().indexOf(tag));
    }

    private static String text(View parent, int id) {
        // Throws if the parent has no view with that id, because getText is then called on null.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The names of the works a grid shows. */
    private static List<String> works(ViewGroup grid) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are counted, so the result lists every work only if the whole
        // grid fits on screen.
        for (int i = 0; i < grid.getChildCount(); i++) names.add(text(grid.getChildAt(i), R.id.tv_worksName));
        return names;
    }

    private Intent started() {
        // Each call removes the oldest intent not yet read and returns null when none is left, so
        // a test calls it once per expected start.
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, String key, String value, Intent intent) {
        // The component holds the target's class name as a string, so it is compared with getName
        // rather than with the class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }

    /** The indicator's dot colours, as it draws them. */
    private List<Integer> dots() {
        List<Integer> colours = new ArrayList<>();
        // Robolectric keeps no pixels, so a Canvas subclass records the paint colour of each
        // circle instead, in the order the indicator draws its dots; the bitmap only gives the
        // canvas a target.
        main.findViewById(R.id.viewflowindic).draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    /** A finger drags the list down from its top and lets go. */
    private void pullDown() {
        // Every event shares the down time t, and each event time grows with y, so the events read
        // as one steady drag.
        long t = SystemClock.uptimeMillis();
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Moves at y = 80, 110, … 650, which is 20 steps of 30 px, about 600 px below the
        // touch-down at 50.
        for (int y = 80; y <= 650; y += 30) {
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lifting at the bottom of the drag ends the gesture; the pull-to-refresh list decides
        // from the distance whether to refresh.
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    @Test
    public void carouselShowsTheNewestWorksWithDotsAndAdvancesByItself() {
        openHome();
        ViewFlow carousel = main.findViewById(R.id.viewflow);
        String[] newest = {"城门", "小狗", "自拍像", "青花瓷瓶", "Red Car"};
        // Runs six passes for five slides: pass 5 checks slide 5 % 5 = 0 again, which proves the
        // carousel wraps back to the first work.
        for (int i = 0; i <= newest.length; i++) {
            assertEquals(newest[i % 5], text(carousel.getSelectedView(), R.id.tv_worksName));
            List<Integer> dots = dots();
            assertEquals(5, dots.size());
            // indexOf and lastIndexOf both equal to i % 5 means exactly one white dot, and it sits
            // at the shown slide.
            assertEquals(i % 5, dots.indexOf(Color.WHITE));
            assertEquals(i % 5, dots.lastIndexOf(Color.WHITE));
            // On the second slide ("小狗") a tap on its picture must open that work's detail screen
            // with id 6.
            if (i == 1) {
                carousel.getSelectedView().findViewById(R.id.imgView).performClick();
                assertOpens(ModelDetailActivity.class, "WORK_ID", "6", started());
            }
            idleFor(6500); // the 6 s timer, then the slide's scroll
        }
    }

    @Test
    public void typeStripOpensTheWorksOfAType() {
        openHome();
        ViewGroup strip = main.findViewById(R.id.ll_items);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) types.add(text(strip.getChildAt(i), R.id.tv_type));
        assertEquals(Arrays.asList("建筑", "人物", "动物", "交通", "器物"), types);

        // The third icon, "动物", should open ModelsActivity with id "3" and its name as typename.
        strip.getChildAt(2).findViewById(R.id.img_type).performClick();
        Intent intent = started();
        assertOpens(ModelsActivity.class, "id", "3", intent);
        assertEquals("动物", intent.getStringExtra("typename"));
    }

    @Test
    public void tagSectionsShowGridsOrRowsWithMoreAndOpenTheirWorks() {
        openHome();
        List<List<String>> expected = Arrays.asList(Arrays.asList("青花瓷瓶", "橘猫", "雷峰塔"),
                Arrays.asList("城门", "雷峰塔"), Arrays.asList("小狗", "橘猫"), Arrays.asList("Red Car"),
                Arrays.asList("自拍像", "青花瓷瓶"));
        // A value of 2 means the section uses the gv_photo grid with the horizontal strip hidden;
        // any other value means the reverse, and its works are read from gv_photo_ho.
        int[] tagType = {2, 1, 2, 1, 2};
        for (int i = 0; i < TAGS.size(); i++) {
            View row = row(TAGS.get(i));
            boolean grid = tagType[i] == 2;
            assertEquals(grid ? View.VISIBLE : View.GONE, row.findViewById(R.id.gv_photo).getVisibility());
            assertEquals(grid ? View.GONE : View.VISIBLE, row.findViewById(R.id.linear_GridView_Ho).getVisibility());
            // The section name is the message, so a failure says which section differs.
            assertEquals(TAGS.get(i), expected.get(i), works(row.findViewById(grid ? R.id.gv_photo : R.id.gv_photo_ho)));
        }
        // The second card in the "萌宠" grid ("橘猫") must show its author.
        assertEquals("Zhou", text(((ViewGroup) row("萌宠").findViewById(R.id.gv_photo)).getChildAt(1), R.id.tv_author));

        row("古风建筑").findViewById(R.id.linear_more).performClick();
        Intent more = started();
        assertOpens(MoreModelActivity.class, "id", "2", more);
        assertEquals("古风建筑", more.getStringExtra("typename"));

        GridView grid = row("萌宠").findViewById(R.id.gv_photo);
        // Passes position 1 and id 1, as a tap on the second card would.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertOpens(ModelDetailActivity.class, "WORK_ID", "2", started());

        GridView ho = row("古风建筑").findViewById(R.id.gv_photo_ho);
        ho.performItemClick(ho.getChildAt(0), 0, 0);
        assertOpens(ModelDetailActivity.class, "WORK_ID", "7", started());
    }

    @Test
    public void pullingDownReloadsTheFeed() throws IOException {
        openHome();
        // Before the upload the Cars strip holds only "Red Car", so the second work can only come
        // from the reload.
        assertEquals(Arrays.asList("Red Car"), works(row("Cars").findViewById(R.id.gv_photo_ho)));
        uploadImage("8"); // the Bus work gets its picture: the server shows it from now on

        pullDown();
        // Waiting only for the refresh to end could read the old rows, so the condition also needs
        // all five sections back and two works under Cars.
        waitFor("the reloaded feed", () -> !feed.isRefreshing() && TAGS.equals(tagNames())
                && works(row("Cars").findViewById(R.id.gv_photo_ho)).size() == 2);
        assertEquals(Arrays.asList("Bus", "Red Car"), works(row("Cars").findViewById(R.id.gv_photo_ho)));
        // Still five dots after the reload means the carousel's works were replaced, not added a
        // second time.
        assertEquals(5, dots().size());
    }

    @Test
    public void aFailedReloadKeepsTheFeed() {
        openHome();
        // With the server down, the reload's request fails.
        server.stop();
        pullDown();
        waitFor("the failed reload", () -> !feed.isRefreshing());
        // Lets work queued behind the refresh's end run before the rows are compared with what
        // they were.
        idleFor(100);
        assertEquals(TAGS, tagNames());
        assertEquals(Arrays.asList("城门", "雷峰塔"), works(row("古风建筑").findViewById(R.id.gv_photo_ho)));
        assertFalse(feed.isRefreshing());
    }

    private void uploadImage(String worksId) throws IOException {
        // NO_PROXY keeps any proxy settings of the host from diverting the request to the local
        // test server.
        URL url = new URL("http://127.0.0.1:" + server.httpPort() + "/api/uploadWorksImage?worksId=" + worksId);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            // One multipart part named "file" whose body is the bytes "png"; the boundary b0
            // matches the header, and "--b0--" closes the body.
            out.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"bus.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\npng\r\n--b0--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the status, so the upload has finished
        // before the test pulls down.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
