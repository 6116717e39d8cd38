/*
 * Shows works in a pull-to-refresh grid backed by FindWKByidAdapter over the datas list, titled
 * from the "typename" Intent extra. A pull up empties the list and resets currentPage to 1. A pull
 * down only ends the refresh, and tapping a cell opens ModelDetailActivity.
 */
package com.bravidor.sway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravidor.sway.R;
import com.bravidor.sway.adapter.FindWKByidAdapter;
import com.bravidor.sway.entity.data.FindWkByIdData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_models)
public class SearchResultsActivity extends BaseActivity {


    @ViewInject(R.id.gv_works)
    PullToRefreshGridView gv_works;


    /**
     * Built over datas itself, so clearing datas and notifying the adapter empties the grid.
     */
    FindWKByidAdapter adapter;
    private List<FindWkByIdData> datas;
    private String keyValue;
    int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        datas = new ArrayList<FindWkByIdData>();
        adapter = new FindWKByidAdapter(this, datas);

        gv_works.setAdapter(adapter);
        // BOTH enables both gestures. A pull down at the top loads nothing here; a pull up at the
        // bottom empties the list and resets the page to 1. Both end the refresh at once.
        gv_works.setMode(PullToRefreshBase.Mode.BOTH);// 下拉刷新，上拉加载
        gv_works.setOnRefreshListener(refListener);
        gv_works.setOnItemClickListener(onModelItemClickListener);

    }

    private PullToRefreshBase.OnRefreshListener2<GridView> refListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Only ends the refresh indicator; the list and currentPage stay as they are.
            refreshView.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Clears the shared list before notifying, so the grid redraws with no cells; the page
            // counter goes back to 1.
            datas.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            refreshView.onRefreshComplete();
        }
    };

    @Override
    public void initTitleBar() {
        Intent intent = getIntent();
        // The title text comes only from the "typename" extra set by the caller that started this
        // activity, and is shown in white.
        String typename = intent.getStringExtra("typename");
        myTitlebar.tv_title_text.setText(typename);
        myTitlebar.tv_title_text.setTextColor(getResources().getColor(R.color.white));

    }


    private AdapterView.OnItemClickListener onModelItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the detail screen with no extras, unlike the search screen, which passes the
            // work URL and id.
            Intent intent = new Intent(SearchResultsActivity.this, ModelDetailActivity.class);
            startActivity(intent);
        }
    };


}
