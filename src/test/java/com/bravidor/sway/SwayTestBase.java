package com.bravidor.sway;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bravidor.sway.activity.MainActivity;
import com.bravidor.sway.activity.PhoneLoginActivity;
import com.bravidor.sway.fragment.SelfFragment;
import com.bravidor.sway.utils.AppCache;

import com.bravidor.sway.constants.SwayURL;
import com.bravidor.sway.standin.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.xutils.DbManager;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: each test gets a fresh stand-in API server (stubs/server), which the
 * app reaches through the JVM proxy settings, and starts from reset static state.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class SwayTestBase {
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static String firstImgUrl, firstWorksUrl;

    protected StandInServer server;

    @Before
    public void startStandInServer() throws Exception {
        if (firstImgUrl == null) {
            firstImgUrl = SwayURL.BASE_IMG_URL;
            firstWorksUrl = SwayURL.BASE_WORKS_URL;
        }
        SwayURL.BASE_IMG_URL = firstImgUrl;
        SwayURL.BASE_WORKS_URL = firstWorksUrl;
        resetXutils();
        resetSingleton("com.bravidor.sway.utils.AppCache");
        resetSingleton("com.bravidor.sway.download.DownloadManager");
        server = StandInServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.relayPort()));
    }

    @After
    public void stopStandInServer() {
        // ImageLoader's threads outlive the test: stop them, or a late display lays out an old screen in the next test
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().stop();
        // The phone login's countdown thread would post into the next tests for 50 s (JDK 17 still stops threads)
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(PhoneLoginActivity.class.getName() + "$")) t.stop();
        }
        if (server != null) server.stop();
        for (String key : PROXY_KEYS) System.clearProperty(key);
    }

    /**
     * xUtils keeps the first test's Application as x.app() (x.Ext.init sets it once) and its databases open in a
     * static map keyed by name: close them and point x.app() at this test's application and data folder.
     */
    private static void resetXutils() throws Exception {
        Field dbs = DbManagerImpl.class.getDeclaredField("DAO_MAP");
        dbs.setAccessible(true);
        for (Object db : new ArrayList<>(((Map<?, ?>) dbs.get(null)).values())) ((DbManager) db).close();
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        // an @Event click within 300 ms (wall clock) of the last one, even the last test's, is dropped
        Field click = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.set(null, 0L);
    }

    /** Sets every static field of the named class that holds its own type to null (if the class exists). */
    protected void resetSingleton(String className) throws IllegalAccessException {
        Class<?> c;
        try {
            c = Class.forName(className, false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** Runs the main looper until done is true; fails after about 15 s. */
    protected void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Advances the main looper's clock by ms, running the timers and delayed messages due. */
    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What a finished pull gesture does (up: at the bottom): the refreshing state, then the view's OnRefreshListener2. */
    @SuppressWarnings("unchecked")
    protected <V extends View> void startPull(PullToRefreshBase<V> ptr, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<V> l = (PullToRefreshBase.OnRefreshListener2<V>) f.get(ptr);
        ptr.setRefreshing(false);
        if (up) l.onPullUpToRefresh(ptr);
        else l.onPullDownToRefresh(ptr);
    }

    /** The titles (tv_title) of the grid's rows shown, after the main looper has run for 20 ms. */
    protected List<String> names(GridView grid) {
        idleFor(20);
        List<String> l = new ArrayList<>();
        for (int c = 0; c < grid.getChildCount(); c++) l.add(((TextView) grid.getChildAt(c).findViewById(R.id.tv_title)).getText().toString());
        return l;
    }

    /** A direct GET (no proxy) to the stand-in server, e.g. api("/api/userInfo?userId=1"); returns the body. */
    protected String api(String pathAndQuery) throws IOException {
        URL url = new URL("http://127.0.0.1:" + server.httpPort() + pathAndQuery);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** The phone login through PhoneLoginActivity; start MainActivity first (it initialises AppCache). */
    protected void login(String phone) {
        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_phone)).setText(phone);
        a.findViewById(R.id.bv_check_code).performClick();
        waitFor("the SMS code", () -> !AppCache.getInstance().getValue("logId").isEmpty());
        ((EditText) a.findViewById(R.id.ed_code)).setText(server.lastCode(phone));
        a.findViewById(R.id.linear_login).performClick();
        waitFor("the login", a::isFinishing);
    }

    /** Opens the Me tab of main, taps the view id there and returns the intent that started. */
    protected Intent openFromMe(MainActivity main, int id) {
        main.findViewById(R.id.rl_know_four).performClick();
        idleFor(10);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelfFragment) f.getView().findViewById(id).performClick();
        }
        return shadowOf(main).getNextStartedActivity();
    }
}
