/*
 * Shows the items the user follows in a pull-to-refresh list, fetching them page by page from the
 * server. datas is the same list the adapter reads, so appending to it and notifying the adapter
 * updates the view. Pulling down empties the list and restarts at page 1; pulling up requests
 * currentPage again. currentPage advances only when a page returns data, so an empty page is asked
 * for again on the next pull up. Both the success and the error path end the refresh indicator.
 */
package com.bravidor.sway.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravidor.sway.R;
import com.bravidor.sway.adapter.MyFoucsAdapter;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.data.MyFocus;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.Utils;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Desc: 我的关注
 */
@ContentView(R.layout.activity_my_foucs)
public class MyFoucsActivity extends BaseActivity {

    @ViewInject(R.id.linear_swip)
    private LinearLayout linear_swip;
    @ViewInject(R.id.listView_focus)
    private PullToRefreshListView listView_focus;

    private MyFoucsAdapter adapter;
    private List<MyFocus> datas;
    /**
     * Next page to request, starting at 1.
     */
    int currentPage = 1;
    private int width;
    private PullToRefreshBase.OnRefreshListener2<ListView> refListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The list is emptied and redrawn before the request so stale rows vanish at once.
            datas.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            getDataFromNet();
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Requests whatever page currentPage now holds; it was advanced by the last non-empty
            // load.
            getDataFromNet();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datas = new ArrayList<>();   //适配器的数据源
        width = Utils.getScreenWidth(this);
        adapter = new MyFoucsAdapter(this, datas, width);
        listView_focus.setAdapter(adapter);

        // BOTH enables pull down and pull up, each routed to refListener.
        listView_focus.setMode(PullToRefreshBase.Mode.BOTH);
        listView_focus.setOnRefreshListener(refListener);
        getDataFromNet();

        L.i(AppCache.getInstance().getLogin("userId"));
    }
    /**
     * 获取网络数据
     */
    private void getDataFromNet() {
        L.i("getDataFromNet");
        String url = "http://www.service.example/api/myAttention";
        RequestParams params = new RequestParams(url);
        // The user id here comes from getLogin rather than getValue.
        params.addBodyParameter("userId", AppCache.getInstance().getLogin("userId"));
        params.addBodyParameter("currentPage", String.valueOf(currentPage));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.i("http://www.service.example/api/myAttention" + "----onSuccess " + result);
                Gson gson = new Gson();

                RootEntity<List<MyFocus>> entity = gson.fromJson(result, new TypeToken<RootEntity<List<MyFocus>>>() {}.getType());
                List<MyFocus> resDatas = entity.getData();
                // A null or empty page leaves datas and currentPage unchanged.
                if (resDatas != null && resDatas.size() > 0) {
                    datas.addAll(resDatas);
                    adapter.notifyDataSetChanged();
                    currentPage++;
                }
                // Called on every successful response, with or without data, so the refresh
                // spinner stops.
                listView_focus.onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Without this, a failed request would leave the refresh indicator spinning.
                listView_focus.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initTitleBar() {
        myTitlebar.tv_title_text.setText(R.string.my_focus);
        myTitlebar.tv_title_text.setTextColor(getResources().getColor(R.color.white));
        myTitlebar.iv_title_left.setImageResource(R.mipmap.btn_back_normal);
        myTitlebar.iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
