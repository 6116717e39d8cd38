/*
 * Shows the user's works as two swipeable pages, the local drafts first and the cloud works
 * second, with two text tabs above them. Swiping calls onPageSelected, which recolours the tabs
 * through selectTab. Tapping a tab only moves the pager, and the listener then does the
 * recolouring. The back arrow in the title bar closes the screen.
 */
package com.bravidor.sway.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.adapter.FragmentAdapter;
import com.bravidor.sway.fragment.CloudFragment;
import com.bravidor.sway.fragment.LocalFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的作品：本地草稿和云端作品两页
 */
@ContentView(R.layout.activity_my_project)
public class MyProjectActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_local)
    private TextView tv_local;
    @ViewInject(R.id.tv_cloud)
    private TextView tv_cloud;
    @ViewInject(R.id.vp_project)
    private ViewPager vp_project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of this list sets the page indexes: local is 0 and cloud is 1. selectTab and
        // onClick both rely on these numbers.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new LocalFragment());
        fragments.add(new CloudFragment());
        vp_project.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        vp_project.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tv_local.setOnClickListener(this);
        tv_cloud.setOnClickListener(this);
        // ViewPager does not fire onPageSelected for the page it starts on, so the first tab is
        // coloured here by hand.
        selectTab(0);
    }

    /**
     * 当前页的标签用主题色
     */
    private void selectTab(int position) {
        // Each tab gets the theme colour only when its own index is current. For example, position
        // 1 makes the local tab zhe_black5 and the cloud tab theme_color.
        tv_local.setTextColor(getResources().getColor(position == 0 ? R.color.theme_color : R.color.zhe_black5));
        tv_cloud.setTextColor(getResources().getColor(position == 1 ? R.color.theme_color : R.color.zhe_black5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_local:
                // Changing the page fires onPageSelected, which recolours the tabs, so the click
                // handler needs no selectTab call of its own.
                vp_project.setCurrentItem(0);
                break;
            case R.id.tv_cloud:
                vp_project.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void initTitleBar() {
        myTitlebar.tv_title_text.setText("我的作品");
        myTitlebar.tv_title_text.setTextColor(getResources().getColor(R.color.white));
        // The left icon becomes a back arrow that finishes this activity.
        myTitlebar.iv_title_left.setImageResource(R.mipmap.btn_back_normal);
        myTitlebar.iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
