/*
 * Shooting screen. On Android versions below API 21 it shows only a centred "not supported"
 * message. From API 21 upward it goes full screen, keeps the screen on, loads the camera layout
 * and binds views. Every key press is consumed, and the back key asks for confirmation before the
 * screen closes.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravidor.sway.R;

import org.xutils.x;

/**
 * 拍照activity
 */
public class CameraActivity extends BaseActivity {
    private static final String TAG = "myupload";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断手机的系统版本
        if (Build.VERSION.SDK_INT < 21) {
            TextView view = new TextView(CameraActivity.this);
            view.setText("抱歉，你的手机暂时不支持此功能!");
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(view);
            return;
        }
        /** 设置为全屏模式 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //初始化
        x.Ext.init(getApplication());
        x.view().inject(this);
    }

    @Override
    public void initTitleBar() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key reaches the default handling; only the back key
        // opens the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishDialog();
        }
        return true;
    }

    //退出拍摄前的确认框
    private void finishDialog() {
        // The negative button closes the activity; the positive button has no listener and only
        // closes the dialog, so shooting continues.
        AlertDialog dlg = new AlertDialog.Builder(CameraActivity.this)
                .setTitle("提示")
                .setMessage("拍摄还未结束，确定要退出吗？")
                .setNegativeButton("去意已决", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("留下来", null)
                .create();
        dlg.show();
    }
}
