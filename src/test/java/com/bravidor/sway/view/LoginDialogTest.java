/*
 * Opens the login dialog by tapping rl_know_three while logged out, then drives its WeChat, QQ,
 * phone and close rows. The tests supply the third-party account through system properties named
 * sharesdk.<platform>.<key>, and clearAccount removes them after each test. A login is checked
 * through the isLogin flag in the "MyShared" preferences, the server's userInfo record and the
 * AppCache entries.
 */
package com.bravidor.sway.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.activity.MainActivity;
import com.bravidor.sway.activity.PhoneLoginActivity;
import com.bravidor.sway.utils.AppCache;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login dialog that a "needs login" tap puts up. */
public class LoginDialogTest extends SwayTestBase {
    /**
     * Same order as the account array in the WeChat test: id, name, icon, gender.
     */
    private static final String[] KEYS = {"userId", "userName", "userIcon", "userGender"};
    private MainActivity main;

    @After
    public void clearAccount() {
        // System properties last for the whole JVM, so an account left behind would log in the
        // next test's dialog.
        for (String k : KEYS) System.clearProperty("sharesdk.Wechat." + k);
        for (String k : KEYS) System.clearProperty("sharesdk.QZone." + k);
    }

    private SharedPreferences shared() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyShared", Context.MODE_PRIVATE);
    }

    private LoginDiaLog open() {
        main.findViewById(R.id.rl_know_three).performClick();
        idleFor(10);
        LoginDiaLog d = (LoginDiaLog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void wechatRowSendsTheAccountAndSavesTheLogin() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gender "f" must be stored as userSex 0; the QQ test, which gives no gender, expects 1.
        String[] account = {"wx-wu", "Wu", "http://img.example/wu.png", "f"};
        for (int i = 0; i < KEYS.length; i++) System.setProperty("sharesdk.Wechat." + KEYS[i], account[i]);
        LoginDiaLog d = open();
        d.findViewById(R.id.ll_login_wechat).performClick();
        // The isLogin flag is set once the login finishes, so the cache and server checks run
        // after that point.
        waitFor("the WeChat login", () -> shared().getBoolean("isLogin", false));
        AppCache cache = AppCache.getInstance();
        String id = cache.getLogin("userId");
        String user = api("/api/userInfo?userId=" + id);
        assertTrue(user, user.contains("\"userName\":\"Wu\"") && user.contains("\"userSex\":0")
                && user.contains("\"userImgUrl\":\"http://img.example/wu.png\""));
        assertEquals("Wu", cache.getLogin("userName"));
        assertEquals("http://img.example/wu.png", cache.getLogin("AUTHOR_IMG_URL"));
        assertEquals("0", cache.getLogin("workCount"));
        assertEquals("0", cache.getLogin("attentionCount"));
        assertEquals("0", cache.getLogin("collectCount"));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A null second intent shows that MainActivity was started exactly once.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.auth_complete), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
    }

    @Test
    public void qqRowLogsInAnAccountThatGivesNoGender() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.setProperty("sharesdk.QZone.userId", "qq-zhao");
        System.setProperty("sharesdk.QZone.userName", "Zhao");
        open().findViewById(R.id.ll_login_qq).performClick();
        waitFor("the QQ login", () -> shared().getBoolean("isLogin", false));
        String user = api("/api/userInfo?userId=" + AppCache.getInstance().getLogin("userId"));
        assertTrue(user, user.contains("\"userName\":\"Zhao\"") && user.contains("\"userSex\":1"));
        assertEquals("Zhao", AppCache.getInstance().getLogin("userName"));
    }

    @Test
    public void noAccountToastsPhoneRowOpensPhoneLoginCloseDismisses() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginDiaLog d = open();
        d.findViewById(R.id.ll_login_wechat).performClick();
        // Gives the failed login time to post its toast.
        idleFor(10);
        assertEquals(main.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        assertFalse(shared().getBoolean("isLogin", false));
        assertTrue(d.isShowing());

        d.findViewById(R.id.phone_login).performClick();
        assertFalse(d.isShowing());
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Opened again because the phone row closed the first dialog.
        d = open();
        d.findViewById(R.id.iv_iamge_close).performClick();
        assertFalse(d.isShowing());
        // Closing starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
