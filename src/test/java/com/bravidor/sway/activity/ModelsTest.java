package com.bravidor.sway.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.standin.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: the paged works of a type (ModelsActivity) and of a tag (MoreModelActivity). */
public class ModelsTest extends SwayTestBase {

    /**
     * Built by startWithMoreWorks only after the server restarts, so its requests go to the
     * reseeded server.
     */
    private MainActivity main;
    /**
     * Set by open; each helper below works on whichever grid was opened last.
     */
    private PullToRefreshGridView gv;

    /** Restarts the server with 11 more works of type 1 and tag 2 (13 each: two pages). */
    private void startWithMoreWorks() throws Exception {
        // Resolved against the working directory, so the tests must run from the project root.
        File seedFile = new File("stubs/server/seed.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Adds works 20 to 30, named 塔0 to 塔10, aged 10 to 20 minutes, each in type 1 and tag 2.
        for (int i = 0; i < 11; i++) {
            // Gson's lenient parser accepts the single quotes and unquoted keys in this literal.
            seed.getAsJsonArray("works").add(JsonParser.parseString("{worksId:'" + (20 + i) + "',worksName:'塔" + i
                    + "',worksDesc:'',authorId:'1',minutesAgo:" + (10 + i) + ",types:['1'],tags:['2']}"));
        }
        File f = File.createTempFile("seed", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped before a new one starts from the temp seed, which leaves its
        // data untouched.
        server.stop();
        server = StandInServer.start(f);
        // Points the app's HTTP proxy at the new server's port; without this, requests would still
        // go to the stopped one.
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Activity open(Class<? extends Activity> c, Intent intent) {
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        gv = a.findViewById(R.id.gv_works);
        // Returns only once page one has rows, so the tests can assert its count right away.
        waitFor("page 1", () -> gv.getRefreshableView().getCount() > 0);
        return a;
    }

    /** Returns the count the grid shows right after the pull, before the server answers. */
    private int pull(boolean up) throws Exception {
        startPull(gv, up);
        // Read straight after startPull and before any reply, so it shows what the pull itself did
        // to the rows.
        int atOnce = gv.getRefreshableView().getCount();
        waitFor("the refresh to end", () -> !gv.isRefreshing());
        return atOnce;
    }

    private String name(int position) {
        GridView g = gv.getRefreshableView();
        // Builds a fresh row from the adapter with no recycled view, so positions below the
        // visible area, such as 11 or 12, can be read too.
        return ((TextView) g.getAdapter().getView(position, null, g).findViewById(R.id.tv_worksName)).getText().toString();
    }

    private void tapOpensDetail(Activity a, int position, String worksId) {
        GridView g = gv.getRefreshableView();
        // Clicks by position only, with a null view, which is enough for the grid's item click
        // listener.
        g.performItemClick(null, position, position);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(worksId, next.getStringExtra("WORK_ID"));
        // Here the works URL is the relative path with no base address.
        assertEquals("works/" + worksId + ".zip", next.getStringExtra("WORKS_URL"));
    }

    @Test
    public void typeWorksFromTypeGridPageReloadAndOpenDetail() throws Exception {
        // Tapping rl_know_two shows the types grid; the test waits for its five types and opens
        // the first.
        startWithMoreWorks();
        main.findViewById(R.id.rl_know_two).performClick();
        idleFor(10);
        GridView types = ((PullToRefreshGridView) main.findViewById(R.id.gv_types)).getRefreshableView();
        waitFor("the types", () -> types.getCount() == 5);
        types.performItemClick(null, 0, 0);
        Activity a = open(ModelsActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("建筑", ((TextView) a.findViewById(R.id.tv_title_text)).getText().toString());
        // Page one holds ten of the thirteen works, with 城门 first.
        assertEquals(10, gv.getRefreshableView().getCount());
        assertEquals("城门", name(0));
        // A pull up appends page two, which holds the last three rows.
        pull(true);
        assertEquals(13, gv.getRefreshableView().getCount());
        assertEquals("雷峰塔", name(12));
        // A second pull up finds no more works and leaves the count at thirteen.
        pull(true);
        assertEquals(13, gv.getRefreshableView().getCount());
        assertEquals(0, pull(false)); // the old rows go at once
        assertEquals(10, gv.getRefreshableView().getCount());
        // After the reload, position 1 is work 20.
        tapOpensDetail(a, 1, "20");
        // With the server stopped, the failed pull up keeps the ten rows already shown.
        server.stop();
        pull(true);
        assertEquals(10, gv.getRefreshableView().getCount());
    }

    @Test
    public void tagWorksFromMorePageReloadAndOpenDetail() throws Exception {
        startWithMoreWorks();
        // Tag 2 and its title come in as the "id" and "typename" extras.
        Activity a = open(MoreModelActivity.class, new Intent(main, MoreModelActivity.class)
                .putExtra("id", "2").putExtra("typename", "古风建筑"));
        assertEquals("古风建筑", ((TextView) a.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals(10, gv.getRefreshableView().getCount());
        pull(true);
        assertEquals(13, gv.getRefreshableView().getCount());
        // Position 11 is the twelfth of the thirteen works in tag 2.
        assertEquals("塔10", name(11));
        assertEquals(0, pull(false)); // the old rows go at once
        assertEquals(10, gv.getRefreshableView().getCount());
        tapOpensDetail(a, 0, "7");
    }
}
