/*
 * A two-column grid of work thumbnails that measures to the full height of all its rows, so it
 * shows completely inside a scrolling parent; tapping a cell opens ModelDetailActivity with that
 * work's url and id.
 */
package com.bravidor.sway.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bravidor.sway.activity.ModelDetailActivity;
import com.bravidor.sway.adapter.FeedPhotoAdapter;
import com.bravidor.sway.entity.HomeBean;
import com.bravidor.sway.utils.Utils;

import java.util.List;

/**
 * 首页标签下的两列作品网格，放在列表条目里，所以高度展开到全部行
 */
public class FeedGridView extends GridView implements AdapterView.OnItemClickListener {

    public FeedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    public void setPhotoAdapter(List<HomeBean.DataBean.TagsBean.WorksBean> works) {
        // The view's context must be an Activity, or this cast throws.
        Activity activity = (Activity) getContext();
        // 两列，每列宽 (屏幕宽 - 30dp) / 2
        int width = (Utils.getScreenWidth(activity) - Utils.dp2px(activity, 30)) / 2;
        setNumColumns(2);
        setAdapter(new FeedPhotoAdapter(activity, works, width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不限高度，量出所有行
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeBean.DataBean.TagsBean.WorksBean work = (HomeBean.DataBean.TagsBean.WorksBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(getContext(), ModelDetailActivity.class);
        intent.putExtra("WORKS_URL", work.getWorksUrl());
        intent.putExtra("WORK_ID", work.getWorksId());
        getContext().startActivity(intent);
    }
}
