/*
 * Shows a full-screen splash screen, asks the server for the image and works base URLs, and after
 * one second opens MainActivity and closes itself. The URL request and the delayed runnable run
 * independently. The runnable fires after 1000 ms whether or not the response has arrived, so
 * MainActivity can start before SwayURL is updated. A successful response writes the two URLs both
 * to the static SwayURL fields and to preferences through MyShardPUtil.
 */
package com.bravidor.sway.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.constants.SwayURL;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.serviceentity.Path;
import com.bravidor.sway.utils.JsonUtils2;
import com.bravidor.sway.utils.MyShardPUtil;
import com.bravidor.sway.utils.MySharedPreferences;

import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 启动界面
 */
public class StartActivity extends Activity {
    /**
     * Holds the MainActivity Intent that the delayed runnable builds.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        // Initialised here so the runnable can later read isLogin and current_time through
        // MySharedPreferences.
        MySharedPreferences.init(this);
        RequestParams params = new RequestParams("http://www.service.example/api/getServerPath");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RootEntity<Path> path = JsonUtils2.fromJson(result, new TypeToken<RootEntity<Path>>() {
                });
                // A null parse result or missing data leaves SwayURL and the stored values as they
                // were.
                if (path != null && path.getData() != null) {
                    SwayURL.BASE_IMG_URL = path.getData().getBaseUrl();
                    SwayURL.BASE_WORKS_URL = path.getData().getWorksUrl();
                    MyShardPUtil.saveStringByKey("BASE_IMG_URL", path.getData().getBaseUrl());
                    MyShardPUtil.saveStringByKey("BASE_WORKS_URL", path.getData().getWorksUrl());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure shows only a toast; the runnable still navigates after one second.
                Toast.makeText(StartActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 从SharedPreferences中获取数据
                SharedPreferences shard = StartActivity.this.getSharedPreferences("MyShared", Context.MODE_PRIVATE);
                // Defaults to true when the key was never written, so a fresh install goes on to
                // MainActivity; if it is stored as false, nothing is started and the activity just
                // finishes.
                boolean isRegCommand = shard.getBoolean("ISFIRSTSTART", true);
                if (isRegCommand) {
                    if (MySharedPreferences.getBoolValueByKey("isLogin")) {
                        Date data = new Date(System.currentTimeMillis());
                        Long endtime = data.getTime();
                        Long starttime = MySharedPreferences.getLongValueByKey("current_time");
                        Long diff = endtime - starttime;
                        // The three values split the gap into days, hours and the leftover
                        // minutes. For 1 h 5 min, diffDay is 0, diffHour is 1 and diffMinute is 5;
                        // for exactly 2 h, diffMinute is 0.
                        Long diffDay = diff / (1000 * 60 * 60 * 24);
                        Long diffHour = (diff - diffDay * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        Long diffMinute = (diff - diffDay * (1000 * 60 * 60 * 24) - diffHour * (1000 * 60 * 60)) / (1000 * 60);
                        // Only the login flag is cleared here; MainActivity is opened either way.
                        if (diffMinute > 1) {
                            MySharedPreferences.save("isLogin", false);
                        }
                        intent = new Intent(StartActivity.this, MainActivity.class);
                        StartActivity.this.startActivity(intent);
                    } else {
                        intent = new Intent(StartActivity.this, MainActivity.class);
                        StartActivity.this.startActivity(intent);
                    }
                }
                StartActivity.this.finish();
            }
        };

        // The runnable runs after 1000 ms on the looper of the thread that created the Handler,
        // here the main thread.
        handler.postDelayed(runnable, 1000);
    }
}
