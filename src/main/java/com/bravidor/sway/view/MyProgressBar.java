/*
 * A ProgressBar whose default style is the platform horizontal bar, so plain XML use gives a bar
 * rather than a spinner.
 */
package com.bravidor.sway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载的水平进度条（progress_horizontal 的根布局）
 */
public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
