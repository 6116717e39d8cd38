package com.bravidor.sway;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravidor.sway.activity.MainActivity;
import com.bravidor.sway.activity.StartActivity;
import com.bravidor.sway.constants.SwayURL;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README): plays the host's part. Starts the stand-in server with the proxy settings,
 * launches StartActivity as a launcher would, lets its 1 s handler open MainActivity, starts that and prints
 * the texts its first screen shows. Run with: mvn -B test -Dtest=AppLauncher
 */
public class AppLauncher extends SwayTestBase {

    @Test
    public void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        waitFor("getServerPath", () -> SwayURL.BASE_IMG_URL.contains("www.service.example"));
        idleFor(1000);
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor("the home feed", () -> texts(root, new StringBuilder()).indexOf("更多") >= 0);
        System.out.println("=== " + main.getClass().getSimpleName() + " ===");
        System.out.println(texts(root, new StringBuilder()));
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
