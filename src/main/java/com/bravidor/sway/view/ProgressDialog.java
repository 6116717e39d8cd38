/*
 * Thin wrapper over the platform ProgressDialog that exposes show, message update and dismiss
 * under its own method names.
 */
package com.bravidor.sway.view;

import android.content.Context;

/**
 * 进度提示框（解压等耗时操作时显示）
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public void showDialog() {
        show();
    }

    /**
     * 更新提示文字
     */
    public void updateProgressDialog(String message) {
        setMessage(message);
    }

    public void closs() {
        dismiss();
    }
}
