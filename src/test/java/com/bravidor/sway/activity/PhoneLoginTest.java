/*
 * Drives the phone-number login screen under Robolectric. Each test reaches PhoneLoginActivity the
 * way a user does: MainActivity's third tab, then the login dialog's phone row, then the intent
 * that row starts. Codes are requested from the server the base class runs and read back with
 * server.lastCode, then typed into the code box. The outcome is checked in the "MyShared"
 * preferences and the AppCache login values. A non-empty "logId" in AppCache is what the test
 * takes as a sign that a code request has come back.
 */
package com.bravidor.sway.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.utils.AppCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone login screen, opened from the login dialog's phone row. */
public class PhoneLoginTest extends SwayTestBase {
    /**
     * The activity under test, set by open; every helper reads its views from it, so open must run
     * first.
     */
    private PhoneLoginActivity a;

    /**
     * Reads the "isLogin" flag from the app's "MyShared" preferences, giving false when the key
     * was never written.
     */
    private boolean loggedIn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyShared", Context.MODE_PRIVATE)
                .getBoolean("isLogin", false);
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The tab click shows the login dialog, and idleFor lets it appear before getLatestDialog is
     * read. The phone row's recorded intent is then used to build the activity, so it gets
     * whatever extras MainActivity put in.
     */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_know_three).performClick();
        idleFor(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_login).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        a = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
    }

    /**
     * Returns only once "logId" is non-empty, which the tests treat as the code request having
     * finished; a refused phone number never fills it.
     */
    private void askCode(String phone) {
        type(R.id.ed_phone, phone);
        a.findViewById(R.id.bv_check_code).performClick();
        waitFor("the SMS code", () -> !AppCache.getInstance().getValue("logId").isEmpty());
    }

    @Test
    public void rightCodeSavesUserAndCountsAndCloses() throws Exception {
        // Seeds one attention and two collections for user 1 before login; these are where the
        // asserted attentionCount "1" and collectCount "2" come from.
        api("/api/attention?userId=1&authorId=2");
        api("/api/collectWorks?userId=1&worksId=2");
        api("/api/collectWorks?userId=1&worksId=3");
        open();
        TextView codeButton = a.findViewById(R.id.bv_check_code);
        // Login stays disabled until both the phone and the code are valid. The checks below
        // toggle each field in turn.
        assertFalse(a.findViewById(R.id.linear_login).isEnabled());
        askCode("13800000001");
        assertFalse(codeButton.isEnabled());
        // The button text reaching the count of 50 shows the countdown is running after the
        // request.
        waitFor("the countdown", () -> codeButton.getText().toString().equals("重新获取50"));

        String code = server.lastCode("13800000001");
        // A one-character code keeps login disabled, and so does a ten-digit phone later;
        // restoring the eleven-digit number re-enables it.
        type(R.id.ed_code, code.substring(0, 1));
        assertFalse(a.findViewById(R.id.linear_login).isEnabled());
        type(R.id.ed_code, code);
        assertTrue(a.findViewById(R.id.linear_login).isEnabled());
        type(R.id.ed_phone, "1380000000");
        assertFalse(a.findViewById(R.id.linear_login).isEnabled());
        type(R.id.ed_phone, "13800000001");
        assertTrue(a.findViewById(R.id.linear_login).isEnabled());

        a.findViewById(R.id.linear_login).performClick();
        // The activity finishing is the sign the login succeeded.
        waitFor("the login", a::isFinishing);
        AppCache cache = AppCache.getInstance();
        assertTrue(loggedIn());
        assertEquals("1", cache.getLogin("userId"));
        assertEquals("Lin", cache.getLogin("userName"));
        assertEquals("爱拍模型", cache.getLogin("signName"));
        assertEquals("3", cache.getLogin("workCount"));
        assertEquals("1", cache.getLogin("attentionCount"));
        assertEquals("2", cache.getLogin("collectCount"));
    }

    @Test
    public void wrongPhoneIsRefusedAndWrongCodeLeavesUserLoggedOut() throws Exception {
        open();
        // A number starting "12" is refused before any request: a toast is shown, the button stays
        // enabled and logId stays empty.
        type(R.id.ed_phone, "12800000001");
        a.findViewById(R.id.bv_check_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.bv_check_code).isEnabled());
        assertEquals("", AppCache.getInstance().getValue("logId"));

        askCode("13800000003");
        String code = server.lastCode("13800000003");
        // Drops the first digit and appends one that differs from it, so the result keeps the same
        // length and always differs from the real code. For example, "4821" becomes "8210".
        type(R.id.ed_code, code.substring(1) + (code.charAt(0) == '0' ? '1' : '0'));
        a.findViewById(R.id.linear_login).performClick();
        // Reads xUtils' private static HTTP_EXECUTOR by reflection so the test can wait until no
        // request is running or queued, rather than on a screen change.
        Field f = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor http = ((PriorityExecutor) f.get(null)).getThreadPoolExecutor();
        waitFor("the reply", () -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        // Lets callbacks posted to the main looper by the reply run before the asserts.
        idleFor(10);
        assertFalse(a.isFinishing());
        assertFalse(loggedIn());
        assertEquals("", AppCache.getInstance().getLogin("userId"));
    }
}
