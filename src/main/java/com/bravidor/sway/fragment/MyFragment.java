/*
 * A placeholder page that inflates the shared fragment_page layout and writes its page name into
 * the text view. Its title bar setup is empty.
 */
package com.bravidor.sway.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravidor.sway.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 推荐页第 4 页「我的」，只显示页名
 */
@ContentView(R.layout.fragment_page)
public class MyFragment extends BaseFragment {

    @ViewInject(R.id.tv_page_name)
    private TextView tv_page_name;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super injects tv_page_name, so it must run before setText or the field is still null.
        super.onViewCreated(view, savedInstanceState);
        tv_page_name.setText("我的");
    }

    @Override
    public void initTitleBar() {

    }
}
