/*
 * Shows an about page in an injected WebView with a title bar whose left button closes the screen.
 */
package com.bravidor.sway.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bravidor.sway.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about)
public class AboutActivity  extends BaseActivity{
    @ViewInject(R.id.wv_about)
    private WebView view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The WebView is injected during super.onCreate, so the page can only be loaded after that
        // call.
        view.loadUrl("http://www.vendor.example/api/about.html");
    }

    @Override
    public void initTitleBar() {
        // Runs from BaseActivity.onCreate, before the rest of this onCreate, once myTitlebar has
        // been bound.
        myTitlebar.tv_title_text.setText("关于");
        myTitlebar.iv_title_left.setImageResource(R.mipmap.btn_back_normal);
        myTitlebar.iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
    }
}
